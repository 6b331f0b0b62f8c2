/*
 * Builds up to three lifecycle trackers for one ad SDK and format and subscribes them to the
 * shared event bus. Each tracker is kept only when its factory returns non-null, and ready becomes
 * true only when the activity lifecycle watcher is created. destroy unsubscribes and releases
 * every tracker, then empties the list.
 */
package p.haeg.adapters

import com.appharbr.sdk.engine.AdSdk
import com.appharbr.sdk.engine.adformat.AdFormat
import kotlinx.coroutines.CoroutineScope

class AdapterGroup(
    val eventBus: EventBus,
    private val scope: CoroutineScope,
    adSdk: AdSdk,
    val adFormat: AdFormat,
    activityName: String? = null,
    audioExtractor: AudioExtractor? = null
) {

    fun isReady(): Boolean {
        return ready
    }

    private val adapters = mutableListOf<AdTrackerLifecycle>()

    /**
     * Declared above init so it is set to false first; if placed after init, its initialiser would
     * overwrite the true set there.
     */
    private var ready = false

    init {
        AbNormalAdFlow(adFormat).initIfEligible()?.let { adapters.add(it) }
        PlayerMuterEventsWrapper(scope, eventBus, audioExtractor)
            .getEnabledWrapper()?.let { adapters.add(it) }
        ActivityLifecycleWatcher(eventBus, adSdk, adFormat, activityName).create()?.let { lifecycleWatcher ->
            ready = true
            adapters.add(lifecycleWatcher)
        }
        subscribeAll()
    }

    /**
     * Each call appends the callbacks again, because EventBus.subscribe keeps duplicates, and init
     * already calls it once.
     */
    fun subscribeAll() {
        adapters.forEach { adapter ->
            if (adapter is AdEventProvider) {
                adapter.register()
                eventBus.subscribeAll(adapter.getParams())
            }
        }
    }

    fun destroy() {
        adapters.forEach {
            if (it is AdEventProvider) {
                eventBus.unsubscribeAll(it.getParams())
            }
            it.release()
        }
        adapters.clear()
    }
}
