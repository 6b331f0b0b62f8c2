package p.haeg.adapters

internal object EndPointHelper {

    fun <T> executeEndPoint(
        endPoint: ConfigEndPoint<T>,
        callback: ResultCallback<T>? = null
    ) {
        // An explicit callback replaces the endpoint default. If both are null, results are
        // dropped.
        val finalCallback = callback ?: endPoint.defaultCallback
        // Arguments are passed by position: the second lambda argument becomes onResult's raw
        // response and the third its parsed response.
        endPoint.setCallback { result, rawResponse, parsedResponse ->
            invokeCallback(finalCallback, result, rawResponse, parsedResponse)
        }
        // The callback is attached before execute, so the endpoint holds it before it runs.
        EndPointManager.getInstance().execute(endPoint)
    }

    private fun <T> invokeCallback(
        callback: ResultCallback<T>?,
        endPointResult: EndPointResult,
        rawResponse: String?,
        parsedResponse: Any?
    ) {
        callback?.onResult(endPointResult, rawResponse, parsedResponse)
    }
}
