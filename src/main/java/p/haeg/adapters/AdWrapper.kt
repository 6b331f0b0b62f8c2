package p.haeg.adapters

import com.appharbr.sdk.engine.AdStateResult
import com.appharbr.sdk.engine.adformat.AdFormat
import com.appharbr.sdk.engine.listeners.AHListener
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

/**
 * Base of the wrappers that sit between a publisher's full-screen load and its callbacks. It keeps
 * the publisher's ad holder (weakly: the publisher owns it), the event bus of the wrapped ads and
 * the network handler following the ad loaded last.
 */
abstract class AdWrapper<T : Any>(
    val eventsBridge: EventsBridge,
    val listener: AHListener?,
    ad: T,
    override val adFormat: AdFormat
) : PublisherAd {

    val adReference: WeakReference<T> = WeakReference(ad)

    val coroutineScope: CoroutineScope = CoroutineScopeHolder.newScope

    val eventBus = EventBus(coroutineScope)

    /**
     * The handler of the network that served the loaded ad; null until an ad loads through a
     * network the engine follows.
     */
    var networkHandler: AdNetworkHandler? = null

    /** Puts the wrapper's full-screen callback on the loaded ad. */
    abstract fun attachCallbacks()

    /** The load callback the publisher hands to the ad SDK in place of its own. */
    abstract fun getAdLoadCallback(): Any

    open fun getCallback(): Any = getAdLoadCallback()

    /** The mediator's data of the ad the holder keeps. */
    abstract fun createAdHolder(view: T, adUnitId: String?, placementId: Any?): MediatorExtraData

    open fun onCleanup() {}

    /**
     * Releases the handler of the ad loaded before: a new ad has loaded, or the shown one is gone.
     */
    fun releaseNetworkHandler() {
        networkHandler?.release()
        networkHandler = null
    }

    /** The publisher's ad holder, null once the publisher dropped it. */
    override fun getAd(): Any? = adReference.get()

    /** What the handler of the ad loaded last decided about it; UNKNOWN without one. */
    override fun getAdState(): AdStateResult = networkHandler?.adState ?: AdStateResult.UNKNOWN

    /** Stops following the publisher's ads; the wrapper is not used after this. */
    override fun release() {
        releaseNetworkHandler()
        eventBus.clear()
        coroutineScope.cancel()
        onCleanup()
    }
}
