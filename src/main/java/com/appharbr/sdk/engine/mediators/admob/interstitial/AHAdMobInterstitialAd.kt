package com.appharbr.sdk.engine.mediators.admob.interstitial

import com.google.android.gms.ads.interstitial.InterstitialAd

/**
 * The publisher's holder of an AdMob interstitial: the SDK's wrapper stores the loaded ad here and
 * clears it once the ad is dismissed or fails to show.
 */
class AHAdMobInterstitialAd {
    var adMobInterstitialAd: InterstitialAd? = null
}
