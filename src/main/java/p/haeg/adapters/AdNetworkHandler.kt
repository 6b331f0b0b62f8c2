package p.haeg.adapters

import android.view.View
import com.appharbr.sdk.adapter.VerificationStatus
import com.appharbr.sdk.engine.AdBlockReason
import com.appharbr.sdk.engine.AdSdk
import com.appharbr.sdk.engine.AdStateResult
import com.appharbr.sdk.engine.adformat.AdFormat
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Follows one ad of one network through its [adViewSession]: attached when the ad loads, told of
 * display, clicks and closing, which it posts on the session's [EventBus]. An ad whose content
 * names a domain of the loaded blocklist is blocked: the event bus gets [AdEvent.onAdBlocked] and
 * the publisher's listener onAdBlocked, once per handler. When it takes the loaded ad, it posts the
 * ad's [AdParams] once.
 */
abstract class AdNetworkHandler(val adViewSession: AdViewSession, val adFormat: AdFormat) {

    private val blocked = AtomicBoolean(false)
    private val checked = AtomicBoolean(false)
    private val paramsPosted = AtomicBoolean(false)

    /** The network whose ad this handler follows; [AdNetworkHandlerFactory] sets it. */
    var network: AdSdk = AdSdk.NONE

    /** BLOCKED once the ad was blocked, VERIFIED once its content was checked, else UNKNOWN. */
    val adState: AdStateResult
        get() = if (blocked.get()) AdStateResult.BLOCKED else if (checked.get()) AdStateResult.VERIFIED else AdStateResult.UNKNOWN

    /**
     * [VerificationStatus.WAIT_FOR_DISPLAY] for a network whose ads can only be judged once shown.
     */
    open val isAdNetworkDiagnosingOnlyOnDisplay: VerificationStatus
        get() = VerificationStatus.DO_NOT_WAIT

    /**
     * Takes the loaded ad (null keeps the session's) and checks it against the blocklist.
     */
    open fun attach(ad: Any?) {
        ad?.let { adViewSession.setAdView(it) }
        if (paramsPosted.compareAndSet(false, true)) {
            val data = adViewSession.mediatorData
            adViewSession.eventBus.post(AdEvent.onParamsReady, AdParams(data.adUnitId, adFormat, network, data.creativeId))
        }
        checkBlocklist(ad ?: adViewSession.adView)
    }

    open fun onAdDisplayed(ad: Any?) {
        adViewSession.eventBus.post(AdEvent.onAdDisplayed, ad)
        checkBlocklist(ad ?: adViewSession.adView)
    }

    open fun onAdClicked() {
        adViewSession.eventBus.post(AdEvent.onAdClicked, null)
    }

    open fun onAdClosed() {
        adViewSession.eventBus.post(AdEvent.onAdClosed, null)
    }

    open fun release() {
        adViewSession.release()
    }

    /** The reader of the ad's data, for a handler that has one. */
    open fun getAdapter(): Adapter<*>? = null

    fun getAdInfo(): MediatorExtraData = adViewSession.mediatorData

    /**
     * The ad's content as text, to match against the blocklist: the page of the web view the ad
     * view holds, or null when there is none.
     */
    protected open fun getAdContent(ad: Any?): String? =
        (ad as? View)?.let { RootWebViewFinder.find(it) }?.url

    protected fun checkBlocklist(ad: Any?) {
        val content = getAdContent(ad) ?: return
        checked.set(true)
        if (!isBlocked(content) || !blocked.compareAndSet(false, true)) return
        val reasons = arrayOf(AdBlockReason.BLOCKED_DOMAIN)
        adViewSession.eventBus.post(AdEvent.onAdBlocked, reasons)
        adViewSession.listener?.onAdBlocked(ad, adViewSession.mediatorData.adUnitId, adFormat, reasons)
    }

    companion object {
        /**
         * True when [content] names a domain of the loaded blocklist's "domains" section.
         */
        @JvmStatic
        fun isBlocked(content: String): Boolean {
            val domains = AhConfig.blocklistService.domains.keys()
            while (domains.hasNext()) {
                val domain = domains.next()
                if (domain.isNotEmpty() && content.contains(domain, ignoreCase = true)) return true
            }
            return false
        }
    }
}
