package p.haeg.adapters

import com.appharbr.sdk.engine.adformat.AdFormat
import com.appharbr.sdk.engine.listeners.AHListener
import java.lang.ref.WeakReference

/**
 * Monitors a publisher's ad view of type [T]: subclasses swap the view's listener for a proxy
 * ([initAdapter]) and start a [handler] for each ad the view shows.
 */
abstract class BaseAdViewAdapter<T>(
    @JvmField val eventsBridge: EventsBridge,
    @JvmField val listener: AHListener?,
    view: T,
    @JvmField val adFormat: AdFormat
) {

    @JvmField
    var viewRef: WeakReference<T>? = WeakReference(view)

    /** The bus this view's handlers post on. */
    @JvmField
    val eventBus = EventBus(CoroutineScopeHolder.newScope)

    /** The handler of the ad the view shows now; set from a background thread. */
    @JvmField
    @Volatile
    var handler: AdNetworkHandler? = null

    /**
     * Called last in a subclass constructor: the original listener is saved before the proxy
     * replaces it.
     */
    fun initAdapter() {
        saveOriginalListener()
        attachListener()
    }

    abstract fun saveOriginalListener()

    abstract fun attachListener()

    /** What the publisher hands to the view instead of its own listener, if anything. */
    abstract fun getProxyListener(): Any?

    open fun onLoad(ad: Any?) {}

    /**
     * Ends the current ad's handler: a new ad is coming, or the current one closed.
     */
    fun releaseHandler() {
        handler?.release()
        handler = null
    }

    open fun release() {
        releaseHandler()
        viewRef?.clear()
    }
}
