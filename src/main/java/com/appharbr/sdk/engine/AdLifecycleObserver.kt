package com.appharbr.sdk.engine

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import p.haeg.adapters.AdLifecycleRegistry
import java.lang.ref.WeakReference

/**
 * Watches the lifecycle an ad is shown in. When that lifecycle is destroyed, the ad is disposed
 * through [AdLifecycleRegistry], which calls [dispose] and then [onDispose] with the ad.
 */
class AdLifecycleObserver(
    ad: Any,
    lifecycle: Lifecycle,
    private val onDispose: (Any) -> Unit
) : DefaultLifecycleObserver {

    private val adReference = WeakReference(ad)
    private val lifecycleReference = WeakReference(lifecycle)

    init {
        lifecycle.addObserver(this)
    }

    fun getAdReference(): WeakReference<Any>? = adReference

    fun getLifecycleReference(): WeakReference<Lifecycle>? = lifecycleReference

    override fun onDestroy(owner: LifecycleOwner) {
        AdLifecycleRegistry.disposeAd(adReference.get())
    }

    /**
     * Stops watching; the ad is left as it is.
     */
    fun release() {
        lifecycleReference.get()?.removeObserver(this)
    }

    /**
     * Stops watching and hands the ad, if still alive, to [onDispose].
     */
    fun dispose() {
        release()
        adReference.get()?.let(onDispose)
    }
}
