package com.appharbr.sdk.engine.mediators.admob.rewarded

import com.google.android.gms.ads.rewarded.RewardedAd

/**
 * The publisher's holder of an AdMob rewarded ad: the SDK's wrapper stores the loaded ad here and
 * clears it once the ad is dismissed or fails to show.
 */
class AHAdMobRewardedAd {
    var adMobRewardedAd: RewardedAd? = null
}
