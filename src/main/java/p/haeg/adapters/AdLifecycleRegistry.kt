/*
 * Keeps a process-wide map from weak references of ads to the lifecycle observers that watch them.
 * Each ad can be checked, released or disposed without this object keeping it alive. Lookups by ad
 * compare the referent by identity rather than by key equality.
 */
package p.haeg.adapters

import androidx.lifecycle.Lifecycle
import com.appharbr.sdk.engine.AdLifecycleObserver
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap

object AdLifecycleRegistry {

    // Observers keyed by a weak reference to the ad they watch
    private val adLifecycleObserverMap = ConcurrentHashMap<WeakReference<Any>, AdLifecycleObserver>()

    fun AdLifecycleObserver.register() {
        val adRef = getAdReference() ?: return
        // WeakReference does not override equals, so unregister removes this entry only if
        // getAdReference returns the same reference instance again.
        adLifecycleObserverMap[adRef] = this
    }

    fun AdLifecycleObserver.unregister() {
        val adRef = getAdReference() ?: return
        adLifecycleObserverMap.remove(adRef)
    }

    fun releaseAd(ad: Any) {
        // Only the first matching entry is released and removed; disposeAd handles every match.
        adLifecycleObserverMap.keys.find { it.get() === ad }?.let { adRef ->
            adLifecycleObserverMap[adRef]?.release()
            adLifecycleObserverMap.remove(adRef)
        }
    }

    // An ad counts as active while its lifecycle is started or resumed
    fun isAdActive(ad: Any?): Boolean {
        if (ad != null) {
            for (adRef in adLifecycleObserverMap.keys) {
                if (adRef.get() === ad) {
                    val observer = adLifecycleObserverMap[adRef]
                    val lifecycleRef = observer?.getLifecycleReference()
                    val lifecycle = lifecycleRef?.get()
                    val currentState = lifecycle?.currentState
                    // A missing observer, a cleared lifecycle reference or any other state, such
                    // as CREATED, gives false.
                    return currentState == Lifecycle.State.STARTED ||
                            currentState == Lifecycle.State.RESUMED
                }
            }
        }
        return false
    }

    fun disposeAd(ad: Any?) {
        if (ad != null) {
            val iterator = adLifecycleObserverMap.keys.iterator()
            while (iterator.hasNext()) {
                val adRef = iterator.next()
                if (adRef.get() === ad) {
                    // Removing during iteration is allowed because ConcurrentHashMap iterators are
                    // weakly consistent and do not throw ConcurrentModificationException.
                    adLifecycleObserverMap[adRef]?.dispose()
                    adLifecycleObserverMap.remove(adRef)
                }
            }
        }
    }
}
