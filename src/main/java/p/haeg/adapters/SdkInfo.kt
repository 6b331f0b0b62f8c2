/*
 * Holds process-wide SDK facts: the api key, the session id, the package name, the app version and
 * the WebView user agent, most of them computed once on first use.
 */
package p.haeg.adapters

import android.content.Context
import android.webkit.WebView
import com.appharbr.sdk.engine.AppHarbr
import com.appharbr.sdk.storage.AHStorage
import java.util.UUID

internal object SdkInfo {
    /**
     * Must be assigned before it is read, including before BlocklistConfigService is constructed;
     * reading it earlier throws.
     */
    lateinit var apiKey: String

    val sessionUuid: UUID by lazy { UUID.randomUUID() }

    /**
     * Lazy values are cached even when null, so a context that is missing on first access leaves
     * this null for good.
     */
    val packageName: String? by lazy {
        AppHarbr.getContext()?.packageName
    }

    val appVersion: String? by lazy {
        val context = AppHarbr.getContext()
        if (context != null) {
            val info = AppHarbr.getContext()?.packageManager?.getPackageInfo(context.packageName, 0)

            info?.versionName ?: ""
        } else {
            null
        }
    }

    var userAgent: String = ""
        private set

    fun loadUserAgent(context: Context) {
        userAgent = WebView(context).settings.userAgentString
    }

    fun loadUserAgentAsync() {
        AppHarbr.getContext()?.let { ViewUtils.post { loadUserAgent(it) } }
    }

    fun checkSdkUpdated(): Boolean {
        return DiagnosticReporter.SDK_VERSION != AHStorage.getInstance().getString("sdk_last_version", "0")
    }

    /**
     * Evaluated once when the object initializes, whereas checkSdkUpdated reads storage on every
     * call.
     */
    val isSdkUpdated: Boolean = checkSdkUpdated()
}
