/*
 * Shared helpers: a coroutine exception handler that logs and swallows failures, a base64 shape
 * check, a CookieManager availability probe and a standard deviation for Long lists.
 */
package p.haeg.adapters

import android.webkit.CookieManager
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlin.math.sqrt
import kotlinx.coroutines.CoroutineExceptionHandler

object SdkUtils {
    private object LoggingExceptionHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            ErrorLogger.logError("DefaultCoroutineExceptionHandler =>", shouldOnlyLogToDebug = true)
            ErrorLogger.logException(exception)
        }
    }

    val exceptionHandler: CoroutineExceptionHandler = LoggingExceptionHandler

    /**
     * Verify if the provided string is base64 encoded.
     */
    @JvmStatic
    fun String?.isBase64(): Boolean =
        this != null &&
                this.length % 4 == 0 &&
                Regex("^([A-Za-z0-9+/]{4})*([A-Za-z0-9+/]{4}|[A-Za-z0-9+/]{3}=|[A-Za-z0-9+/]{2}==)\$")
                    .matches(this)

    @JvmStatic
    fun isCookieManagerAvailable(): Boolean = runCatching {
        CookieManager.getInstance()
    }.isSuccess


    @JvmStatic
    fun List<Long>.stdDeviation(): Long {
        if (this.isEmpty()) return 0
        // Population form, dividing by size and truncating toward zero: [2,4,4,4,5,5,7,9] has mean
        // 5, squared differences summing to 32, 32/8 = 4, result 2; [1,2] gives sqrt(0.25) = 0.5,
        // returned as 0.
        val mean = this.sum().toDouble() / this.size
        val sumOfSquaredDiffs = this.sumOf { (it.toDouble() - mean) * (it - mean) }
        return sqrt(sumOfSquaredDiffs / this.size).toLong()
    }
}
