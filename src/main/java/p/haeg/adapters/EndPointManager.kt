package p.haeg.adapters

import com.appharbr.sdk.storage.AHStorage
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.zip.GZIPOutputStream

/**
 * Runs end points over HTTP against the backend's base URL. The request runs on the IO
 * dispatcher while the caller waits, so the result reaches the end point's callback on the
 * caller's thread before [execute] returns. A status outside 2xx goes to the end point's
 * failure; a request that cannot be made at all (no base URL set, no connection) gives FAILURE.
 */
class EndPointManager private constructor() {

    private val gson = Gson()

    fun <T> execute(endPoint: ConfigEndPoint<T>) {
        val listener = endPoint.createResponseListener()
        var url = ""
        val response = try {
            val baseUrl = getBaseUrl() ?: throw IOException("No backend base URL is set ($BASE_URL_KEY)")
            url = baseUrl.trimEnd('/') + "/" + endPoint.path
            runBlocking(Dispatchers.IO) { request(url, endPoint) }
        } catch (e: IOException) {
            ErrorLogger.logException(e)
            endPoint.resultCallback?.onResult(EndPointResult.FAILURE, null, null)
            return
        }
        if (response.first in 200..299) {
            listener.onSuccess(response.second, url, parse(response.second, endPoint.responseClass))
        } else {
            listener.onFailure(url, response.first, response.second)
        }
    }

    private fun request(url: String, endPoint: BaseEndPoint<*>): Pair<Int, String> {
        val connection = URL(url).openConnection() as HttpURLConnection
        try {
            connection.connectTimeout = TIMEOUT_MILLIS
            connection.readTimeout = TIMEOUT_MILLIS
            (endPoint as? ConfigRequest<*>)?.apiKey?.let { connection.setRequestProperty("X-Api-Key", it) }
            val body = endPoint.body()
            if (body != null) {
                connection.requestMethod = "POST"
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json")
                if (endPoint.adParams.isGzip) {
                    connection.setRequestProperty("Content-Encoding", "gzip")
                    GZIPOutputStream(connection.outputStream).use { it.write(body.toByteArray()) }
                } else {
                    connection.outputStream.use { it.write(body.toByteArray()) }
                }
            }
            val code = connection.responseCode
            val stream = if (code in 200..299) connection.inputStream else connection.errorStream
            val text = stream?.bufferedReader()?.use { it.readText() } ?: connection.responseMessage.orEmpty()
            return code to text
        } finally {
            connection.disconnect()
        }
    }

    /**
     * Null for an untyped end point or an answer that does not fit its type.
     */
    private fun <T> parse(raw: String, responseClass: Class<T>?): T? {
        if (responseClass == null || responseClass == Any::class.java) return null
        return try {
            gson.fromJson(raw, responseClass)
        } catch (e: Exception) {
            null
        }
    }

    companion object {
        const val BASE_URL_KEY = "ah_base_url"
        private const val TIMEOUT_MILLIS = 15_000

        private val instance = EndPointManager()

        @JvmStatic
        fun getInstance(): EndPointManager = instance

        /**
         * The backend's base URL: the value stored under [BASE_URL_KEY]; null while none is set.
         */
        @JvmStatic
        fun getBaseUrl(): String? = AHStorage.getInstance().getString(BASE_URL_KEY, null)
    }
}
