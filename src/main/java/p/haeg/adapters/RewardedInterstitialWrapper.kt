/*
 * Routes a rewarded interstitial load through the wrapper before the app's own callbacks. On load,
 * the wrapper stores the ad, picks the mediating adapter name and logs the response. When a
 * network handler resolves, the wrapper creates and attaches it, and only then passes the load on.
 * After that, the app's full-screen callback is captured and replaced by a forwarding handler,
 * which clears the ad once it is dismissed or fails to show.
 */
package p.haeg.adapters

import android.text.TextUtils
import com.appharbr.sdk.engine.AdSdk
import com.appharbr.sdk.engine.adformat.AdFormat
import com.appharbr.sdk.engine.listeners.AHListener
import com.appharbr.sdk.engine.mediators.admob.rewardedinterstitial.AHAdmobRewardedInterstitialAd
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RewardedInterstitialWrapper(
    eventsBridge: EventsBridge,
    listener: AHListener?,
    private var ad: AHAdmobRewardedInterstitialAd?,
    val loadCallback: RewardedInterstitialAdLoadCallback?,
    ) : AdWrapper<AHAdmobRewardedInterstitialAd>(
    eventsBridge,
    listener,
    ad ?: AHAdmobRewardedInterstitialAd(),
    AdFormat.REWARDED_INTERSTITIAL
) {
    /**
     * The app's callback, read from the ad after load, receives every forwarded full-screen event.
     * It stays null when no network handler was resolved.
     */
    var fullScreenContentCallback: FullScreenContentCallback? = null

    override fun attachCallbacks() {
        (adReference.get()?.rewardedInterstitialAd)?.fullScreenContentCallback = fullScreenCallbackHandler
    }

    override fun getAdLoadCallback(): RewardedInterstitialAdLoadCallback {
        return loadCallbackHandler
    }

    override fun getCallback(): RewardedInterstitialAdLoadCallback {
        return getAdLoadCallback()
    }

    private val loadCallbackHandler = object : RewardedInterstitialAdLoadCallback() {
        override fun onAdLoaded(rewardedInterstitialAd: RewardedInterstitialAd) {
            super.onAdLoaded(rewardedInterstitialAd)

            releaseNetworkHandler()

            adReference.get()?.rewardedInterstitialAd = rewardedInterstitialAd

            var adapterName: String? = null
            // The labelled run lets return@loop act as a break, so the first response with no
            // error and a non-empty class name wins. For example, [failed A, ok "x.Adapter", ok
            // "y.Adapter"] gives "x.Adapter". If none qualify, the default SDK name is used.
            run loop@{
                for (adapterResponseInfo in rewardedInterstitialAd.responseInfo.adapterResponses) {
                    if (adapterResponseInfo.adError == null && !TextUtils.isEmpty(adapterResponseInfo.adapterClassName)) {
                        adapterName = adapterResponseInfo.adapterClassName
                        return@loop
                    }
                }
            }

            if (adapterName == null) {
                adapterName = AdSdk.ADMOB.getName()
            }

            coroutineScope.launch {
                // The unit id and placement are null because createAdHolder reads the unit id from
                // the ad that was set on the reference just above.
                val adHolder = createAdHolder(adReference.get()!!,
                    null, null)

                AdResponseLogger.log(
                    rewardedInterstitialAd.responseInfo,
                    adHolder
                )

                AdResponseLogger.log(rewardedInterstitialAd,adHolder, adapterName)

                val adSystem = AdNetworkHandlerFactory.resolveSdk(
                    AdSdk.ADMOB,
                    adHolder.adView,
                    adHolder.adUnitId,
                    adapterName,
                    AdFormat.REWARDED_INTERSTITIAL,
                )

                // With no resolvable ad system, the load is forwarded unchanged on the coroutine's
                // dispatcher rather than Main, and no full-screen interception is installed.
                if (adSystem == null) {
                    loadCallback?.onAdLoaded(rewardedInterstitialAd)
                    return@launch
                }

                networkHandler = AdNetworkHandlerFactory.create(
                    adSystem, AdFormat.REWARDED_INTERSTITIAL, AdViewSession(
                        eventsBridge,
                        adHolder,
                        rewardedInterstitialAd,
                        eventBus,
                        listener,
                        null,
                        null,
                        null
                    )
                )

                networkHandler?.attach(rewardedInterstitialAd)

                // Order matters here: the app's onAdLoaded runs first, so any full-screen callback
                // it sets on the ad is captured. Only then does attachCallbacks overwrite it with
                // the forwarding handler.
                withContext(Dispatchers.Main) {
                    loadCallback?.onAdLoaded(rewardedInterstitialAd)
                    fullScreenContentCallback = rewardedInterstitialAd.fullScreenContentCallback
                    attachCallbacks()
                }
            }
        }


        override fun onAdFailedToLoad(loadAdError: LoadAdError) {
            super.onAdFailedToLoad(loadAdError)
            loadCallback?.onAdFailedToLoad(loadAdError)
        }
    }

    private val fullScreenCallbackHandler = object : FullScreenContentCallback() {
        // Detaches the handler and drops the ad from the holder, so a dismissed or failed ad is
        // not shown again through this wrapper.
        fun releaseAd() {
            (adReference.get()?.rewardedInterstitialAd)?.fullScreenContentCallback = null
            adReference.get()?.rewardedInterstitialAd = null
        }

        override fun onAdClicked() {
            super.onAdClicked()
            networkHandler?.onAdClicked()
            fullScreenContentCallback?.onAdClicked()
        }

        override fun onAdDismissedFullScreenContent() {
            super.onAdDismissedFullScreenContent()
            // The network handler learns of the close before it is released, and the app is told
            // afterwards.
            networkHandler?.onAdClosed()
            releaseNetworkHandler()
            fullScreenContentCallback?.onAdDismissedFullScreenContent()

            releaseAd()
        }

        /** Called when fullscreen content failed to show. */
        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
            super.onAdFailedToShowFullScreenContent(adError)

            fullScreenContentCallback?.onAdFailedToShowFullScreenContent(adError)

            releaseAd()
        }

        /** Called when an impression is recorded for an ad. */
        override fun onAdImpression() {
            super.onAdImpression()
            fullScreenContentCallback?.onAdImpression()
        }

        /** Called when fullscreen content is shown. */
        override fun onAdShowedFullScreenContent() {
            super.onAdShowedFullScreenContent()
            networkHandler?.onAdDisplayed(adReference.get()?.rewardedInterstitialAd)
            fullScreenContentCallback?.onAdShowedFullScreenContent()
        }
    }

    override fun createAdHolder(
        view: AHAdmobRewardedInterstitialAd,
        adUnitId: String?,
        placementId: Any?
    ): MediatorExtraData {
        // Ignores adUnitId and placementId and uses the ad's own unit id; the !! throws if no ad
        // has been loaded into the holder yet.
        val rewardedInterstitialAd = view.rewardedInterstitialAd
        return MediatorExtraData(AdSdk.ADMOB, rewardedInterstitialAd, rewardedInterstitialAd!!.adUnitId)
    }

    override fun onCleanup() {
    }
}
