package p.haeg.adapters

/**
 * Gets an end point's result with the raw response and the parsed one (null when there is none).
 */
fun interface ResultCallback<T> {
    fun onResult(result: EndPointResult, rawResponse: String?, parsedResponse: Any?)
}
