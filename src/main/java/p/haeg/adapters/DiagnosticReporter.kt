package p.haeg.adapters

import android.os.Build
import org.json.JSONObject

/**
 * Sends diagnostic reports (ANRs, exceptions, missing WebViews) to the backend's report path.
 */
internal object DiagnosticReporter {

    private class ReportEndPoint(private val report: JSONObject) : ConfigEndPoint<Any>(AdParams(false), Any::class.java, null) {
        override var path: String = "sdk_report"

        override fun body(): String = report.toString()
    }

    /** Sends the report; a failure to send is only logged. */
    fun report(type: ReportType, tag: String, message: String) {
        ErrorLogger.logInfo("Report $type [$tag]", true)
        try {
            val report = JSONObject()
                .put("type", type.name)
                .put("tag", tag)
                .put("message", message)
                .put("session", SdkInfo.sessionUuid.toString())
                .put("package", SdkInfo.packageName)
                .put("sdk_version", SDK_VERSION)
                .put("os_version", Build.VERSION.SDK_INT)
            EndPointHelper.executeEndPoint(ReportEndPoint(report))
        } catch (e: Exception) {
            ErrorLogger.logException(e)
        }
    }

    /** Writes the entry to the SDK's log only. */
    fun log(type: ReportType, tag: String, message: String) {
        ErrorLogger.logInfo("$type [$tag] $message")
    }

    const val SDK_VERSION = "2.12.1"
}
