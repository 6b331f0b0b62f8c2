/*
 * Adapts the shared full-screen wrapper to AdMob's rewarded type. The extension properties map the
 * base class's generic accessors onto the holder's adMobRewardedAd field and onto the RewardedAd's
 * own getters and setters. The load callback returned by getAdLoadCallback passes both AdMob
 * outcomes on to the base class's onLoaded and onFailedToLoad.
 */
package p.haeg.adapters

import com.appharbr.sdk.engine.adformat.AdFormat
import com.appharbr.sdk.engine.listeners.AHListener
import com.appharbr.sdk.engine.mediators.admob.rewarded.AHAdMobRewardedAd
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.ResponseInfo
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback

/**
 * Wraps the load of a publisher's AdMob rewarded ad, kept in its [AHAdMobRewardedAd].
 */
class RewardedWrapper(
    eventsBridge: EventsBridge,
    listener: AHListener?,
    ad: AHAdMobRewardedAd,
    loadCallback: RewardedAdLoadCallback?,
) : AdMobFullScreenWrapper<AHAdMobRewardedAd, RewardedAd>(eventsBridge, listener, ad, AdFormat.REWARDED, loadCallback) {

    /**
     * Reads and writes go straight to the holder's field. Whatever the base class stores or clears
     * here is therefore what the publisher sees on its AHAdMobRewardedAd.
     */
    override var AHAdMobRewardedAd.loadedAd: RewardedAd?
        get() = adMobRewardedAd
        set(value) {
            adMobRewardedAd = value
        }

    override var RewardedAd.contentCallback: FullScreenContentCallback?
        get() = getFullScreenContentCallback()
        set(value) = setFullScreenContentCallback(value)

    override val RewardedAd.response: ResponseInfo
        get() = getResponseInfo()

    override val RewardedAd.unitId: String
        get() = getAdUnitId()

    /**
     * One handler is made per wrapper, and every call of getAdLoadCallback returns that same
     * object.
     */
    private val loadCallbackHandler = object : RewardedAdLoadCallback() {
        override fun onAdLoaded(ad: RewardedAd) = onLoaded(ad)

        override fun onAdFailedToLoad(loadAdError: LoadAdError) = onFailedToLoad(loadAdError)
    }

    override fun getAdLoadCallback(): RewardedAdLoadCallback = loadCallbackHandler
}
