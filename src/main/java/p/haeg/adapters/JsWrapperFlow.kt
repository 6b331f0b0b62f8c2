package p.haeg.adapters

import android.webkit.WebView

/**
 * Puts the wrapper script (wrapper.js with its config injected) into an ad's WebView once the
 * WebView is found.
 */
class JsWrapperFlow {

    /**
     * Without a loaded script nothing is injected. The script runs on the WebView's UI thread.
     */
    fun onWebViewExtracted(webView: WebView) {
        val script = AhConfig.wrapperScriptLoader.getWrapperScript() ?: return
        webView.post { webView.evaluateJavascript(script, null) }
    }
}
