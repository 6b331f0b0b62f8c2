/*
 * Base for reading one network's ad details; the four abstract queries must be implemented, while
 * every open query returns null by default, so callers must handle null answers.
 */
package p.haeg.adapters

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.appharbr.sdk.engine.AdSdk

/**
 * Reads what the engine reports about one network's ad (ids, size, views, data). Each subclass
 * answers what its network gives; the rest stay at these empty answers.
 */
abstract class BaseAdAdapter {

    /**
     * This and the next three queries have no default, so every concrete subclass must answer
     * them.
     */
    abstract fun getAdUnitId(): String?

    abstract fun getMediatorName(): String?

    abstract fun getMediatorSdk(): AdSdk?

    abstract fun getAdSize(): AdSizeInfo

    open fun getAdSdk(): AdSdk? = null

    open fun getSdk(): AdSdk? = null

    /**
     * The id is read from the mediated ad passed in; the default ignores that argument.
     */
    open fun getAdId(mediatedAd: Any?): String? = null

    open fun getPlacement(): String? = null

    open fun getRequestId(): String? = null

    open fun getTemplate(): String? = null

    open fun getErrorMessage(): String? = null

    open fun getAdType(): AdFormatClass? = null

    open fun getAdContent(adView: Any): String? = null

    open fun loadJsonValue(): String? = null

    open fun getView(): Any? = null

    open fun getViewGroup(): ViewGroup? = null

    open fun getContainer(): ViewGroup? = null

    open fun getMediaView(): View? = null

    open fun getDataHolder(): DataHolder<*>? = null

    open fun getAdapter(): Adapter<*>? = null

    /**
     * The hooks from here down are no-ops by default, so a subclass overrides only the ones its
     * network needs.
     */
    open fun setAdView(adView: Any) {}

    open fun onLoad(ad: Any?) {}

    open fun setActivity(activity: Activity?) {}

    open fun attachActivity(activity: Activity) {}

    open fun onDetach() {}

    open fun stop() {}

    open fun clearState() {}

    open fun destroyAd() {}

    open fun destroy() {}

    open fun release() {}
}
