package com.appharbr.sdk.engine.mediators.admob.rewardedinterstitial

import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd

/**
 * The publisher's holder of an AdMob rewarded interstitial: the SDK's wrapper stores the loaded ad
 * here and clears it once the ad is dismissed or fails to show.
 */
class AHAdmobRewardedInterstitialAd {
    var rewardedInterstitialAd: RewardedInterstitialAd? = null
}
