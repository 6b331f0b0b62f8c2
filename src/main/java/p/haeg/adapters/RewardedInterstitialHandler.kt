/*
 * Wraps a GAM rewarded interstitial so that its load and full-screen events pass through this
 * handler before they reach the app's own callbacks. On a successful load the ad is stored on the
 * wrapper, the adapter behind the fill is identified, and a network handler is built for it inside
 * a coroutine. Then, on the main thread, the app's load callback runs, the app's full-screen
 * callback is captured, and fullScreenListener is installed in its place to forward each event.
 */
package p.haeg.adapters

import android.text.TextUtils
import com.appharbr.sdk.engine.AdSdk
import com.appharbr.sdk.engine.adformat.AdFormat
import com.appharbr.sdk.engine.listeners.AHListener
import com.appharbr.sdk.engine.mediators.gam.rewardedinterstitial.AHGAMRewardedInterstitialAd
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RewardedInterstitialHandler(eventsBridge: EventsBridge,
                                  listener: AHListener?,
                                  gamAd: AHGAMRewardedInterstitialAd?,
                                  adLoadCallback: RewardedInterstitialAdLoadCallback?) :
    AdWrapper<AHGAMRewardedInterstitialAd>(eventsBridge,
        listener,
        gamAd ?: AHGAMRewardedInterstitialAd(),
        AdFormat.REWARDED_INTERSTITIAL) {
    /**
     * This is kept apart from the wrapper passed to the superclass, so when no wrapper is given
     * this field stays null while the superclass gets a new instance.
     */
    private var gamAd: AHGAMRewardedInterstitialAd? = null
    private val adLoadCallback: RewardedInterstitialAdLoadCallback?
    var fullScreenCallback: FullScreenContentCallback? = null

    init {
        this.gamAd = gamAd
        this.adLoadCallback = adLoadCallback
    }

    // Built in the initializer so that the loaded-ad path can hand the constructor's bridge and listener on
    val loadCallbackImpl: RewardedInterstitialAdLoadCallback =
        object : RewardedInterstitialAdLoadCallback() {
            override fun onAdLoaded(ad: RewardedInterstitialAd) {
                super.onAdLoaded(ad)
                // Any handler left over from an earlier load is released before the new ad is
                // stored.
                releaseNetworkHandler()
                adReference.get()?.rewardedInterstitialAd = ad
                var adapterClassName: String? = null
                // Takes the class name of the first adapter response that has no error and a
                // non-empty name. For the responses [failed A, filled B] that is B; when no
                // response qualifies, it falls back to the GAM name.
                val adResponses = ad.responseInfo.adapterResponses
                for (adapterResponse in adResponses) {
                    if (adapterResponse.adError == null && !TextUtils.isEmpty(adapterResponse.adapterClassName)) {
                        adapterClassName = adapterResponse.adapterClassName
                        break
                    }
                }
                if (adapterClassName == null) {
                    adapterClassName = AdSdk.GAM.getName()
                }
                coroutineScope.launch {
                    // Requires the ad reference to still hold a wrapper, and createAdHolder
                    // requires that wrapper to hold the ad stored above. Otherwise this throws.
                    val adHolder = createAdHolder(adReference.get()!!, null, null)
                    AdResponseLogger.log(ad.responseInfo, adHolder)
                    AdResponseLogger.log(ad, adHolder, adapterClassName)
                    val adSdk = AdNetworkHandlerFactory.resolveSdk(AdSdk.GAM,
                        adHolder.adView,
                        adHolder.adUnitId,
                        adapterClassName,
                        AdFormat.REWARDED_INTERSTITIAL)
                    // Without a resolved SDK the app still gets the ad, but no network handler or
                    // forwarding listener is attached, and the call is not moved to the main
                    // thread.
                    if (adSdk == null) {
                        this@RewardedInterstitialHandler.adLoadCallback?.onAdLoaded(ad)
                        return@launch
                    }
                    networkHandler = AdNetworkHandlerFactory.create(adSdk, AdFormat.REWARDED_INTERSTITIAL,
                        AdViewSession(eventsBridge,
                            adHolder,
                            ad,
                            eventBus,
                            listener))
                    networkHandler?.attach(ad)
                    // The app's callback must be read before attachCallbacks replaces it. In the
                    // other order, fullScreenCallback would point at fullScreenListener and each
                    // forwarded event would call itself.
                    withContext(Dispatchers.Main) {
                        this@RewardedInterstitialHandler.adLoadCallback?.onAdLoaded(ad)
                        fullScreenCallback = ad.fullScreenContentCallback
                        attachCallbacks()
                    }
                }
            }

            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                super.onAdFailedToLoad(loadAdError)
                this@RewardedInterstitialHandler.adLoadCallback?.onAdFailedToLoad(loadAdError)
            }
        }

    private val fullScreenListener = object : FullScreenContentCallback() {
        override fun onAdClicked() {
            super.onAdClicked()
            fullScreenCallback?.onAdClicked()
        }

        override fun onAdDismissedFullScreenContent() {
            super.onAdDismissedFullScreenContent()
            // The network handler is released before the app hears of the dismissal.
            releaseNetworkHandler()
            fullScreenCallback?.onAdDismissedFullScreenContent()
            clearFullScreenCallback()
        }

        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
            super.onAdFailedToShowFullScreenContent(adError)
            fullScreenCallback?.onAdFailedToShowFullScreenContent(adError)
            clearFullScreenCallback()
        }

        override fun onAdImpression() {
            super.onAdImpression()
            fullScreenCallback?.onAdImpression()
        }

        override fun onAdShowedFullScreenContent() {
            super.onAdShowedFullScreenContent()
            val mediationListener = networkHandler
            if (mediationListener != null) {
                val currentAd = adReference.get()
                mediationListener.onAdDisplayed(currentAd?.rewardedInterstitialAd)
            }
            fullScreenCallback?.onAdShowedFullScreenContent()
        }

        private fun clearFullScreenCallback() {
            // With the listener detached and the ad dropped, a later attachCallbacks does nothing
            // until another ad loads.
            adReference.get()?.rewardedInterstitialAd?.fullScreenContentCallback = null
            adReference.get()?.rewardedInterstitialAd = null
        }
    }

    override fun attachCallbacks() {
        adReference.get()?.rewardedInterstitialAd?.fullScreenContentCallback = fullScreenListener
    }

    override fun getAdLoadCallback(): RewardedInterstitialAdLoadCallback {
        return loadCallbackImpl
    }

    fun init() {
    }

    override fun createAdHolder(
        view: AHGAMRewardedInterstitialAd, adUnitId: String?, placementId: Any?
    ): MediatorExtraData {
        // The adUnitId and placementId arguments are ignored; the unit id comes from the stored
        // ad.
        val rewardedInterstitialAd = view.rewardedInterstitialAd
        return MediatorExtraData(
            adSdk = AdSdk.GAM, adView = rewardedInterstitialAd!!, adUnitId = rewardedInterstitialAd.adUnitId
        )
    }
}
