package p.haeg.adapters

import android.text.TextUtils
import com.appharbr.sdk.engine.AdSdk
import com.appharbr.sdk.engine.adformat.AdFormat
import com.appharbr.sdk.engine.listeners.AHListener
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdLoadCallback
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.ResponseInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Wraps the load of a publisher's AdMob full-screen ad [A] kept in the publisher's holder [H], as
 * [RewardedInterstitialWrapper] does: the loaded ad is stored in the holder, a network handler
 * follows it when its network has one, and the load is handed on to [loadCallback] on the main
 * thread. The publisher's full-screen callback is then kept and replaced on the ad by the
 * wrapper's, which forwards every event and drops the ad once it is dismissed or fails to show.
 */
abstract class AdMobFullScreenWrapper<H : Any, A : Any>(
    eventsBridge: EventsBridge,
    listener: AHListener?,
    ad: H,
    adFormat: AdFormat,
    val loadCallback: AdLoadCallback<A>?,
) : AdWrapper<H>(eventsBridge, listener, ad, adFormat) {

    /** The publisher's own full-screen callback, as it was on the ad after its onAdLoaded. */
    var fullScreenContentCallback: FullScreenContentCallback? = null

    /** The loaded ad the holder keeps. */
    protected abstract var H.loadedAd: A?

    protected abstract var A.contentCallback: FullScreenContentCallback?

    protected abstract val A.response: ResponseInfo

    protected abstract val A.unitId: String

    override fun attachCallbacks() {
        adReference.get()?.loadedAd?.contentCallback = fullScreenCallbackHandler
    }

    /** What the wrapper's load callback does with the loaded ad. */
    protected fun onLoaded(ad: A) {
        releaseNetworkHandler()
        val holder = adReference.get()
        holder?.loadedAd = ad
        // The first adapter that served without error names the network, else AdMob itself.
        val adapterName = ad.response.adapterResponses
            .firstOrNull { it.adError == null && !TextUtils.isEmpty(it.adapterClassName) }?.adapterClassName
            ?: AdSdk.ADMOB.getName()
        coroutineScope.launch {
            val adHolder = holder?.let { createAdHolder(it, null, null) } ?: MediatorExtraData(AdSdk.ADMOB, ad, ad.unitId)
            AdResponseLogger.log(ad.response, adHolder)
            AdResponseLogger.log(ad, adHolder, adapterName)
            networkHandler = AdNetworkHandlerFactory.resolveSdk(AdSdk.ADMOB, ad, adHolder.adUnitId, adapterName, adFormat)
                ?.let { AdNetworkHandlerFactory.create(it, adFormat, AdViewSession(eventsBridge, adHolder, ad, eventBus, listener)) }
            networkHandler?.attach(ad)
            // The publisher sees the ad first, so the callback it sets there is the one kept.
            withContext(Dispatchers.Main) {
                loadCallback?.onAdLoaded(ad)
                fullScreenContentCallback = ad.contentCallback
                attachCallbacks()
            }
        }
    }

    protected fun onFailedToLoad(loadAdError: LoadAdError) {
        loadCallback?.onAdFailedToLoad(loadAdError)
    }

    override fun createAdHolder(view: H, adUnitId: String?, placementId: Any?): MediatorExtraData {
        val ad = view.loadedAd
        return MediatorExtraData(AdSdk.ADMOB, ad, ad?.unitId)
    }

    private val fullScreenCallbackHandler = object : FullScreenContentCallback() {
        fun releaseAd() {
            adReference.get()?.loadedAd?.contentCallback = null
            adReference.get()?.loadedAd = null
        }

        override fun onAdClicked() {
            networkHandler?.onAdClicked()
            fullScreenContentCallback?.onAdClicked()
        }

        override fun onAdDismissedFullScreenContent() {
            networkHandler?.onAdClosed()
            releaseNetworkHandler()
            fullScreenContentCallback?.onAdDismissedFullScreenContent()
            releaseAd()
        }

        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
            fullScreenContentCallback?.onAdFailedToShowFullScreenContent(adError)
            releaseAd()
        }

        override fun onAdImpression() {
            fullScreenContentCallback?.onAdImpression()
        }

        override fun onAdShowedFullScreenContent() {
            networkHandler?.onAdDisplayed(adReference.get()?.loadedAd)
            fullScreenContentCallback?.onAdShowedFullScreenContent()
        }
    }
}
