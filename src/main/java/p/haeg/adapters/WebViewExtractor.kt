/*
 * Searches for the WebView of an ad or activity on the request's extractorDispatcher and hands it
 * to the request's jsWrapperFlow. Only one search runs at a time per instance. A request that
 * arrives while job is set goes into pendingParams, where later requests overwrite it, and it is
 * started when the running search ends. On success the WebView is delivered on callbackDispatcher;
 * on failure the miss is logged and reported with its duration. cancel stops the search and drops
 * any waiting request.
 */
package p.haeg.adapters

import android.app.Activity
import android.webkit.WebView
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class WebViewExtractor {

    @Volatile
    private var job: Job? = null

    @Volatile
    private var pendingParams: ExtractorCall? = null

    /**
     * Searches the source object's graph for a WebView using the call's reflectionId and position;
     * if the source has been cleared, null is passed as the source.
     */
    private fun ExtractorCall.findWebView() =
        ObjectGraphSearch.findObject(reflectionId, WebView::class.java, sourceRef.get(), position)

    @Synchronized
    fun startExtraction(params: ExtractorCall) {
        ErrorLogger.logInfo("Starting WebView Extraction for ${params.adNetworkClass.simpleName}::${params.functionName} From[${params.sourceRef.get()}] ...", true)
        val currentJob = job
        if (currentJob != null) {
            // An extraction is already running; keep this request until it finishes
            synchronized(currentJob) {
                pendingParams = params
            }
            return
        }
        // Clears any waiting request, because this call is the one being started.
        pendingParams = null
        // Stored before it starts, so a search that ends at once still clears it.
        params.coroutineScope.launch(params.extractorDispatcher, CoroutineStart.LAZY) {
            val start = System.currentTimeMillis()

            val webView: WebView? = when (val source = params.sourceRef.get()) {
                is Activity -> {
                    // For an activity, the view tree under the window's root view is searched
                    // first, and the object graph is the fallback.
                    RootWebViewFinder.find(source.window.decorView.rootView)
                        ?: params.findWebView()
                }
                else -> {
                    params.findWebView()
                }
            }

            // Failure and success both clear job and replay the pending request.
            if (webView == null) {
                finishExtraction(params, start)
            } else {
                handleExtractionSuccess(params, webView)
                job = null
                // The recursive call runs with job already null, so it starts the pending request
                // instead of storing it again.
                pendingParams?.let { startExtraction(it) }
            }
        }.also { job = it }.start()
    }

    private suspend fun handleExtractionSuccess(params: ExtractorCall, webView: WebView) {
        withContext(params.callbackDispatcher) {
            ErrorLogger.logDebug("WebView was Extracted for ${params.adNetworkClass.simpleName}::${params.functionName} -> $webView", true)
            params.jsWrapperFlow.onWebViewExtracted(webView)
        }
    }

    private fun finishExtraction(params: ExtractorCall, startTime: Long) {
        // Cleared before the replay so that the replayed startExtraction call is not treated as
        // busy.
        job = null
        // If the source has been collected, nothing is reported, but the pending request is still
        // replayed.
        params.sourceRef.get()?.let {
            reportMissingWebView(
                from = it,
                position = params.position,
                adNetworkClass = params.adNetworkClass,
                functionName = params.functionName,
                executionTime = System.currentTimeMillis() - startTime
            )
        }
        pendingParams?.let {
            startExtraction(it)
        }
    }

    fun reportMissingWebView(
        from: Any,
        position: Int,
        adNetworkClass: Class<*>,
        functionName: String,
        executionTime: Long
    ) {
        val message = "Can not extract WebView with MD[$position] from ${if (from is Activity) "Activity" else "Ad object"} for ${adNetworkClass.simpleName} in $functionName and it took ${executionTime}ms"
        DiagnosticReporter.report(ReportType.WEBVIEW_MISSING, "WV", message)
        ErrorLogger.logError(message, true)
    }

    fun cancel() {
        job?.cancel()
        job = null
        pendingParams = null
    }
}
