package p.haeg.adapters

import android.app.Activity
import android.view.ViewGroup
import com.appharbr.sdk.engine.AdSdk

/**
 * One network's banner as the engine follows it: shown and paused with the banner, asked for the
 * banner's ids, container and data, and released with it.
 */
abstract class BaseBannerAd {

    abstract fun show(adObject: Any?)

    abstract fun pause()

    abstract fun getData(): DataHolder<*>?

    abstract fun getAdSdk(): AdSdk

    abstract fun getMediatorSdk(): AdSdk?

    abstract fun getAdUnitId(): String

    abstract fun getAdObject(): Any?

    abstract fun getAdSource(): String?

    abstract fun getAdContent(): String?

    abstract fun getPlacementId(): String?

    abstract fun getNetworkId(placementId: Any?): String?

    abstract fun getAdContainer(): ViewGroup?

    abstract fun getDetails(): AdViewDetails

    abstract fun onActivityAttached(activity: Activity?)

    abstract fun onDetached()

    abstract fun release()
}
