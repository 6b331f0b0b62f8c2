package p.haeg.adapters

/** The kind of a report sent to the backend. */
enum class ReportType {
    SDK_ANR,
    APP_ANR,
    SDK_EXCEPTION,
    PIMP,
    WEBVIEW_MISSING
}
