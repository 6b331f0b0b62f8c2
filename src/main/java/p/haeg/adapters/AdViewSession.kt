/*
 * Holds the objects of one ad view session, keeping the view only weakly and tearing everything
 * down in release.
 */
package p.haeg.adapters

import android.view.ViewGroup
import com.appharbr.sdk.engine.listeners.AHListener
import java.lang.ref.WeakReference
import kotlinx.coroutines.cancel

class AdViewSession(
    val eventsBridge: EventsBridge,
    val mediatorData: MediatorExtraData,
    adView: Any?,
    val eventBus: EventBus,
    val listener: AHListener? = null,
    val adListener: AdVerificationListener? = null,
    val container: ViewGroup? = null,
    var adapter: DataEnricherBridge<*>? = null,
) {
    /**
     * A weak reference lets the ad view be collected while the session lives, after which adView
     * reads null.
     */
    private var adViewRef: WeakReference<Any?> = WeakReference(adView)

    val adView: Any?
        get() = adViewRef.get()

    fun setAdView(adView: Any) {
        adViewRef = WeakReference(adView)
    }

    val scope = CoroutineScopeHolder.newScope

    /**
     * Cancelling the scope stops coroutines running on it, so no session work continues after
     * release.
     */
    fun release() {
        mediatorData.clear()
        adViewRef.clear()
        adListener?.destroy()
        adapter = null
        scope.cancel()
    }
}
