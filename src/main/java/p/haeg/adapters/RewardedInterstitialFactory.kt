/*
 * Checks that an AdMob or GAM rewarded interstitial integration has both an ad and a load
 * callback, picks the matching integration type and builds the PublisherAd through
 * IntegrationFactory. Any other SDK, or a missing argument, throws IntegrationException.
 */
package p.haeg.adapters

import com.appharbr.sdk.engine.AdSdk
import com.appharbr.sdk.engine.listeners.AHListener

internal class RewardedInterstitialFactory {

    companion object {
        @Throws(IntegrationException::class)
        fun createIntegration(adSdk: AdSdk, internalEventsBridge: EventsBridge, ad: Any?, interstitialAdCallback: Any?, externalInterstitialAdListener: AHListener?): PublisherAd {

            val adIntegrationType = when (adSdk) {
                AdSdk.ADMOB -> {
                    // The callback is checked before the ad, so when both are null the error names
                    // the listener.
                    if (interstitialAdCallback == null)
                        throw IntegrationException("AdMob Rewarded Ad Integration must have 'RewardedInterstitialAdLoadCallback' listener")
                    else if (ad == null)
                        throw IntegrationException("AdMob Rewarded Ad Integration must have 'AHAdmobRewardedInterstitialAd' instance")

                    AdIntegrationType.ADMOB_REWARDED_INTERSTITIAL_AD

                }
                AdSdk.GAM -> {
                    if (interstitialAdCallback == null)
                        throw IntegrationException("GAM Rewarded Ad Integration must have 'RewardedAdLoadCallback' listener")
                    else if (ad == null)
                        throw IntegrationException("GAM Rewarded Ad Integration must have 'AHGAMRewardedInterstitialAd' instance")

                    AdIntegrationType.GAM_REWARDED_INTERSTITIAL_AD
                }
                else -> throw IntegrationException("Unexpected value: $adSdk")
            }

            // The external listener is passed on as given and may be null; the last argument is
            // always null here.
            return IntegrationFactory.create(adIntegrationType, internalEventsBridge, ad, interstitialAdCallback, externalInterstitialAdListener, null)
        }
    }
}
