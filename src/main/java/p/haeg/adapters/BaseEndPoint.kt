package p.haeg.adapters

/**
 * One request to the backend: [path] relative to the base URL, sent as GET, or as POST when
 * [body] gives one. The answer is parsed into [responseClass] (when that is a type other than
 * Any) and handed to [resultCallback].
 */
abstract class BaseEndPoint<T>(
    val adParams: AdParams,
    val responseClass: Class<T>?,
    var resultCallback: ResultCallback<T>?,
) {
    open var path: String = ""

    open fun body(): String? = null
}
