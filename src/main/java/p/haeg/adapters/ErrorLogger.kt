package p.haeg.adapters

import android.util.Log

/**
 * The SDK's log. A message marked shouldOnlyLogToDebug is written only while debug mode is on
 * (SdkState.setDebugMode); every other message is always written.
 */
object ErrorLogger {
    private const val TAG = "AdQualitySdk"

    @Volatile
    @JvmStatic
    var isDebugMode: Boolean = false

    @JvmStatic
    @JvmOverloads
    fun log(message: String, shouldOnlyLogToDebug: Boolean = false) = write(Log.INFO, message, shouldOnlyLogToDebug)

    @JvmStatic
    @JvmOverloads
    fun logDebug(message: String, shouldOnlyLogToDebug: Boolean = false) = write(Log.DEBUG, message, shouldOnlyLogToDebug)

    @JvmStatic
    @JvmOverloads
    fun logInfo(message: String, shouldOnlyLogToDebug: Boolean = false) = write(Log.INFO, message, shouldOnlyLogToDebug)

    @JvmStatic
    @JvmOverloads
    fun logError(message: String, shouldOnlyLogToDebug: Boolean = false) = write(Log.ERROR, message, shouldOnlyLogToDebug)

    @JvmStatic
    fun logException(throwable: Throwable) = write(Log.ERROR, Log.getStackTraceString(throwable), false)

    private fun write(priority: Int, message: String, shouldOnlyLogToDebug: Boolean) {
        if (!shouldOnlyLogToDebug || isDebugMode) Log.println(priority, TAG, message)
    }
}

/** Logs the message; force writes it even when debug mode is off. */
fun String.report(force: Boolean = false) = ErrorLogger.logInfo(this, !force)

fun String.reportDebug(force: Boolean = false) = ErrorLogger.logDebug(this, !force)

fun String.reportError(force: Boolean = false) = ErrorLogger.logError(this, !force)

fun Throwable.logError() = ErrorLogger.logException(this)

/** Logs the exception and keeps it as an SDK exception report, sent on the next successful start. */
fun Throwable.reportError() {
    ErrorLogger.logException(this)
    CrashReporter.report(this, CrashReporter.SAVED_EXCEPTION_KEY, ReportType.SDK_EXCEPTION, "exception", null)
}
