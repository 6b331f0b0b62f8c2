/*
 * Adapts the generic AdMob full-screen wrapper to interstitials. Its extension properties map the
 * wrapper's accessors onto the AHAdMobInterstitialAd holder and onto the InterstitialAd's own
 * getters and setters. The callback from getAdLoadCallback sends a loaded ad or a load error on to
 * the base class's onLoaded and onFailedToLoad.
 */
package p.haeg.adapters

import com.appharbr.sdk.engine.adformat.AdFormat
import com.appharbr.sdk.engine.listeners.AHListener
import com.appharbr.sdk.engine.mediators.admob.interstitial.AHAdMobInterstitialAd
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.ResponseInfo
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

/**
 * Wraps the load of a publisher's AdMob interstitial, kept in its [AHAdMobInterstitialAd].
 */
class InterstitialWrapper(
    eventsBridge: EventsBridge,
    listener: AHListener?,
    ad: AHAdMobInterstitialAd,
    loadCallback: InterstitialAdLoadCallback?,
) : AdMobFullScreenWrapper<AHAdMobInterstitialAd, InterstitialAd>(eventsBridge, listener, ad, AdFormat.INTERSTITIAL, loadCallback) {

    /**
     * The loaded ad lives in the holder's adMobInterstitialAd, so the publisher's holder sees what
     * the wrapper stores there.
     */
    override var AHAdMobInterstitialAd.loadedAd: InterstitialAd?
        get() = adMobInterstitialAd
        set(value) {
            adMobInterstitialAd = value
        }

    override var InterstitialAd.contentCallback: FullScreenContentCallback?
        get() = getFullScreenContentCallback()
        set(value) = setFullScreenContentCallback(value)

    override val InterstitialAd.response: ResponseInfo
        get() = getResponseInfo()

    override val InterstitialAd.unitId: String
        get() = getAdUnitId()

    /**
     * Built once with the wrapper, so every call to getAdLoadCallback returns this same object.
     */
    private val loadCallbackHandler = object : InterstitialAdLoadCallback() {
        override fun onAdLoaded(ad: InterstitialAd) = onLoaded(ad)

        override fun onAdFailedToLoad(loadAdError: LoadAdError) = onFailedToLoad(loadAdError)
    }

    override fun getAdLoadCallback(): InterstitialAdLoadCallback = loadCallbackHandler
}
