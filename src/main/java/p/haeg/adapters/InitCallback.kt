package p.haeg.adapters

/**
 * Gets the result of the SDK's config load.
 */
fun interface InitCallback {
    fun onResult(result: InitResult?)
}
