package p.haeg.adapters

import android.app.Activity
import android.view.ViewGroup
import com.appharbr.sdk.engine.AdSdk

/**
 * What an adapter knows of its ad's view and activity: the ad view, the ad activity once shown,
 * and the network that mediated the ad.
 */
interface MetaDataBridge {
    val state: AdType

    /** The network that mediated the ad, null when unknown. */
    val sdk: AdSdk?
        get() = null

    fun getView(): Any?

    fun getViewGroup(): ViewGroup?

    fun onAttach()

    fun setActivity(activity: Activity?)

    /** The ad is now shown in this activity. */
    fun attachAdView(activity: Activity) {
        setActivity(activity)
        onAttach()
    }

    fun release()
}
