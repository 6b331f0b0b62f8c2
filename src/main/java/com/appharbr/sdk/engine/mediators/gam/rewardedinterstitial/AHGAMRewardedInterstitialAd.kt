package com.appharbr.sdk.engine.mediators.gam.rewardedinterstitial

import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd

/**
 * The publisher's holder of a GAM rewarded interstitial: the SDK's wrapper stores the loaded ad
 * here and clears it once the ad is dismissed or fails to show.
 */
class AHGAMRewardedInterstitialAd {
    var rewardedInterstitialAd: RewardedInterstitialAd? = null
}
