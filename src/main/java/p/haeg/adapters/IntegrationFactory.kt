package p.haeg.adapters

import com.appharbr.sdk.engine.listeners.AHListener
import com.appharbr.sdk.engine.mediators.admob.rewardedinterstitial.AHAdmobRewardedInterstitialAd
import com.appharbr.sdk.engine.mediators.gam.rewardedinterstitial.AHGAMRewardedInterstitialAd
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback

/**
 * Builds the wrapper that watches a publisher's integration. The ad and callback must be of the
 * integration's types; the caller has checked they are there.
 */
internal object IntegrationFactory {

    fun create(
        adIntegrationType: AdIntegrationType,
        eventsBridge: EventsBridge,
        ad: Any?,
        adLoadCallback: Any?,
        listener: AHListener?,
        @Suppress("UNUSED_PARAMETER") adContainer: Any?
    ): PublisherAd = when (adIntegrationType) {
        AdIntegrationType.ADMOB_REWARDED_INTERSTITIAL_AD -> RewardedInterstitialWrapper(
            eventsBridge, listener, ad as AHAdmobRewardedInterstitialAd?, adLoadCallback as RewardedInterstitialAdLoadCallback?
        )
        AdIntegrationType.GAM_REWARDED_INTERSTITIAL_AD -> RewardedInterstitialHandler(
            eventsBridge, listener, ad as AHGAMRewardedInterstitialAd?, adLoadCallback as RewardedInterstitialAdLoadCallback?
        )
    }
}
