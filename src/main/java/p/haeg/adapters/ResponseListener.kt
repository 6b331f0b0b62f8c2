package p.haeg.adapters

/**
 * Gets the outcome of one HTTP request of an end point.
 */
interface ResponseListener<T> {
    fun onSuccess(rawResponse: String, url: String, parsedResponse: T?)

    fun onFailure(url: String, statusCode: Int, message: String)
}
