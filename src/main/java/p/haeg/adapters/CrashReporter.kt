package p.haeg.adapters

import android.util.Log
import com.appharbr.sdk.storage.AHStorage
import org.json.JSONObject

/**
 * Keeps an SDK exception in storage, because the process may be ending, and sends it once the SDK
 * has started again.
 */
internal object CrashReporter {
    const val SAVED_EXCEPTION_KEY = "saved_exception"

    fun reportException(exception: Exception) =
        report(exception, SAVED_EXCEPTION_KEY, ReportType.SDK_EXCEPTION, "exception", null)

    /** Stores the report under storageKey, replacing an unsent one. */
    fun report(exception: Throwable, storageKey: String, type: ReportType, name: String, adParams: AdParams?) {
        try {
            val report = JSONObject()
                .put("type", type.name)
                .put("name", name)
                .put("trace", Log.getStackTraceString(exception))
            adParams?.let { report.put("params", it.toJson()) }
            AHStorage.getInstance().putString(storageKey, report.toString())
        } catch (e: Exception) {
            ErrorLogger.logException(e)
        }
    }

    /** Sends the stored report, if any, and forgets it; adParams, when given, go with it. */
    fun sendReport(adParams: AdParams?) {
        try {
            val storage = AHStorage.getInstance()
            val saved = storage.getString(SAVED_EXCEPTION_KEY, null) ?: return
            storage.remove(SAVED_EXCEPTION_KEY)
            val report = JSONObject(saved)
            adParams?.let { report.put("params", it.toJson()) }
            DiagnosticReporter.report(
                ReportType.valueOf(report.optString("type", ReportType.SDK_EXCEPTION.name)),
                report.optString("name", "exception"),
                report.optString("trace") + (report.optJSONObject("params")?.let { "\n$it" } ?: "")
            )
        } catch (e: Exception) {
            ErrorLogger.logException(e)
        }
    }
}
