/*
 * Keeps the watched ads in a copy-on-write list, so adding, looking up and removing can happen on
 * different threads without a lock. Entries are matched by format and by identity of their
 * publisher object. Every removal goes through removeWhere.
 */
package p.haeg.adapters

import android.view.ViewGroup
import com.appharbr.sdk.engine.AdStateResult
import com.appharbr.sdk.engine.adformat.AdFormat
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The watched ads of one integration mode. An ad is found by identity of its publisher object;
 * removed entries are released.
 */
class PublisherAds<T : PublisherAd> {
    private val ads = CopyOnWriteArrayList<T>()

    fun add(ad: T) {
        ads.add(ad)
    }

    fun isEmpty(): Boolean = ads.isEmpty()

    fun clear() = removeWhere { true }

    fun removeAd(adFormat: AdFormat, ad: Any) = removeWhere { it.adFormat == adFormat && it.getAd() === ad }

    fun removeBannerViews(views: List<ViewGroup>) =
        removeWhere { entry -> entry.adFormat == AdFormat.BANNER && views.any { it === entry.getAd() } }

    fun removeAllViews() = removeWhere { it.adFormat == AdFormat.BANNER }

    fun getInterstitialState(ad: Any): AdStateResult = stateOf(AdFormat.INTERSTITIAL, ad)

    fun getRewardedState(ad: Any): AdStateResult = stateOf(AdFormat.REWARDED, ad)

    private fun stateOf(adFormat: AdFormat, ad: Any): AdStateResult =
        ads.firstOrNull { it.adFormat == adFormat && it.getAd() === ad }?.getAdState() ?: AdStateResult.UNKNOWN

    /**
     * Filtering first takes a snapshot of the matches, and each one is released only after it has
     * left the list. An entry added twice is removed and released twice.
     */
    private fun removeWhere(predicate: (T) -> Boolean) {
        val removed = ads.filter(predicate)
        ads.removeAll(removed.toSet())
        removed.forEach { it.release() }
    }
}
