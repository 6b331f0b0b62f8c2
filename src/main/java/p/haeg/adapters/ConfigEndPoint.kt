package p.haeg.adapters

/**
 * Base end point class for configuration updates that are a single response type
 *
 * @param adParams for the end point
 * @param responseClass for the response to be mapped to after parsing
 * @param callback for the parsed response to be given to
 */
abstract class ConfigEndPoint<T>(
    adParams: AdParams? = null,
    responseClass: Class<T>? = null,
    callback: ResultCallback<T>? = null,
) : BaseEndPoint<T>(adParams ?: AdParams(false), responseClass, callback) {

    /**
     * Starts as the callback given to the constructor, or a no-op when there is none.
     */
    var defaultCallback: ResultCallback<T> =
        baseCallback ?: ResultCallback { _, _, _ -> }
        private set

    private val baseCallback: ResultCallback<T>? get() = this.resultCallback

    /**
     * Use to inject in callback to be called when the end point is finished
     *
     * @param callback to set to be notified of parsed response
     */
    fun setCallback(
        callback: ResultCallback<T>
    ) {
        // Both fields are set so defaultCallback and the listener below use the same callback.
        defaultCallback = callback
        this.resultCallback = callback
    }

    fun createResponseListener(): ResponseListener<T> = object : ResponseListener<T> {
        override fun onSuccess(rawResponse: String, url: String, parsedResponse: T?) {
            "On Success For Url: $url response:$parsedResponse".report(force = true)
            // baseCallback is read on every call, so a callback set after the listener is made
            // still gets the result.
            baseCallback?.onResult(EndPointResult.SUCCESS, rawResponse, parsedResponse)
        }

        override fun onFailure(url: String, statusCode: Int, message: String) {
            "onFailure For Url: $url\tcode:$statusCode,\n message: $message".report(force = true)
            // Every failure maps to FAILURE_AND_STOP with no raw or parsed response; the status
            // code goes only to the log.
            baseCallback?.onResult(EndPointResult.FAILURE_AND_STOP, null, null)
        }
    }
}
