package p.haeg.adapters

import android.content.Context
import android.os.Build
import kotlinx.coroutines.CoroutineDispatcher

/** Initialize ANR detection*/
fun startAnrMonitoring(context: Context?, taskDispatcher: CoroutineDispatcher) {
    // Any failure while starting monitoring is reported, not thrown to the caller.
    try {
        if (context != null && ViewUtils.isValidPackage(context, SdkInfo.packageName)) {
            // From SDK 30, ANRs come from the log extractor with its own tag; older versions use
            // the watchdog with the default "ANR" type.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                AnrLogExtractor.watchAnr(context, taskDispatcher) { data: String, tag: String ->
                    reportStackTrace(data, tag)
                }
            } else {
                AnrWatchdog.start(::reportThrowable)
            }
        }
    } catch (e: Exception) {
        e.reportError()
    }
}

/**
 * Used to log anr error to report detection
 *
 * @param error to log
 */
fun reportThrowable(error: AnrError) {
    // An AnrError without a cause reports nothing.
    error.cause?.let {
        ViewUtils.stackTraceToString(it)?.let {
            reportStackTrace(it)
        }
    }
}

/**
 * Analyzes the ANR stack trace and decides whether to send a report.
 *
 * @param stackTrace ANR stack trace with thread info, state, and frames.
 */
private fun reportStackTrace(stackTrace: String, type: String = "ANR") {
    parseAndReportAnr(stackTrace, type)
}

/**
 * Splits the trace into header and frames, then reports if appropriate.
 * Skips report if it's a false positive.
 *
 * @param stackTrace Full ANR stack trace with thread data.
 */
private fun parseAndReportAnr(stackTrace: String, type: String) {
    // Split into header and thread section
    val split = stackTrace.split("\\)".toRegex(), limit = 2)
    // A trace without any ")" cannot be split and is dropped.
    if (split.size <= 1) return

    // A header showing state RUNNABLE is treated as a false positive and skipped.
    if (split[0].contains("state = RUNNABLE")) return

    val stackFrames = split[1]

    // Frames from these packages are always reported as SDK ANRs; every other ANR is only sampled,
    // at rate 0.1.
    if (stackFrames.contains("p.haeg.adapters") || stackFrames.contains("com.appharbr")) {
        DiagnosticReporter.report(ReportType.SDK_ANR, type, stackTrace)

    } else if (ViewUtils.shouldSample(0.1)) {
        DiagnosticReporter.report(ReportType.APP_ANR, type, stackTrace)
    }
}
