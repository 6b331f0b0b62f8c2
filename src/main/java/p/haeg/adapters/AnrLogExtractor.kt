/*
 * Finds an ANR record among the app's past process exits and passes the main thread's section of
 * its trace to a caller-supplied callback. watchAnr gets the ActivityManager and hands off to
 * launchAnrLookup. That method runs the lookup on the shared coroutine scope and sends the first
 * ANR record to parseTrace. The shared anrReported flag stops any further lookup once an excerpt
 * has been delivered.
 */
package p.haeg.adapters

import android.app.ActivityManager
import android.app.ApplicationExitInfo
import android.content.Context
import android.os.Build
import androidx.annotation.RequiresApi
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.util.concurrent.atomic.AtomicBoolean
import java.util.stream.Collectors
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

@RequiresApi(Build.VERSION_CODES.R)
internal object AnrLogExtractor {

    /**
     * This is set only after a main-thread excerpt reaches the callback. The fallback path that
     * sends the whole trace leaves it false, so a later lookup can report again.
     */
    private val anrReported = AtomicBoolean(false)

    @RequiresApi(Build.VERSION_CODES.R)
    fun watchAnr(
        context: Context,
        taskDispatcher: CoroutineDispatcher,
        anrLogExtractorCallback: (msg: String, errorName: String) -> Unit
    ) {
        val activityManager =
            context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager

        launchAnrLookup(activityManager, taskDispatcher, anrLogExtractorCallback)
    }

    fun launchAnrLookup(
        manager: ActivityManager,
        taskDispatcher: CoroutineDispatcher,
        anrLogExtractorCallback: (msg: String, errorName: String) -> Unit
    ) {

        // Once a report has been made, no coroutine is launched at all.
        if (anrReported.get()) return

        CoroutineScopeHolder.sharedScope.launch(taskDispatcher) {
            // The whole lookup is limited to 60000 ms. If that runs out, the block yields null
            // silently, with no callback and no logged error.
            withTimeoutOrNull(60000L) {
                try {
                    // With a null package, pid 0 and maxNum 0, the platform returns all of the
                    // caller's own recorded exits. first throws NoSuchElementException when none
                    // of them is an ANR, and that is caught below.
                    val anr = manager.getHistoricalProcessExitReasons(null, 0, 0)
                        .first {
                            it.reason == ApplicationExitInfo.REASON_ANR
                        }

                    parseTrace(anr, anrLogExtractorCallback)
                } catch (e: NoSuchElementException) {
                    ErrorLogger.logError("No ANR report was found in HistoricalProcessExitReasons", true)
                }
            }
        }
    }

    private fun parseTrace(
        info: ApplicationExitInfo,
        callback: (msg: String, errorName: String) -> Unit
    ) {
        try {
            // The flag is checked again inside the coroutine because it may have been set after
            // this lookup was launched.
            if (anrReported.get()) return
            info.traceInputStream.use { inputStream ->
                InputStreamReader(
                    inputStream
                ).use { inputStreamReader ->
                    BufferedReader(
                        inputStreamReader
                    ).use { br ->
                        val trace = br.lines().collect(Collectors.joining("\n"))

                        try {
                            // keep only the main thread's part of the trace, up to the line before its first blank line
                            val mainHeader =
                                trace.split("\n").first { ("\"main\"" in it) }
                            // The text is cut at the first occurrence of the header, so everything
                            // from the main thread onward stays.
                            val mainLines = trace.substring(trace.indexOf(mainHeader)).split("\n")
                            // If there is no blank line, indexOfFirst gives -1 and the index -2
                            // throws. A blank first line gives -1 and also throws. Both cases land
                            // in the catch below.
                            val lastLine = mainLines[mainLines.indexOfFirst { it.isEmpty() } - 1]
                            val fromMain = mainLines.joinToString("\n")
                            // The excerpt runs through the last non-blank line, found where the first
                            // blank line follows it. For example, with lines "\"main\"...", "at a",
                            // "at b", "", the excerpt is "\"main\"...\nat a\nat b\n".
                            val lastIndex = fromMain.indexOf("$lastLine\n\n") + lastLine.length + 1
                            val mainExcerpt = fromMain.substring(0, lastIndex)
                            // The process id is appended after the excerpt, which already ends
                            // with a newline.
                            callback(mainExcerpt + "ProcessId = ${info.pid}\n", "ANR")
                            anrReported.set(true)
                        } catch (e: Exception) {
                            // When the main section can't be isolated, the untrimmed trace goes
                            // out under a different error name.
                            callback(trace, "ANR_TRACE_TOTAL")
                            e.logError()
                        }
                    }
                }
            }
        } catch (e: IOException) {
            // Failures while opening or reading the trace stream are only logged, and the callback
            // is not called.
            e.logError()
        }
    }
}
