/*
 * Keeps a per-event list of callbacks and, on post, launches one coroutine in the given scope for
 * each callback of that event. subscribe, unsubscribe and post are synchronized on the bus, and
 * the Params and All variants only forward each EventBusParams to them. Callbacks are stored as
 * (Any?) -> Unit through an unchecked cast, so a callback expecting another payload type fails
 * only when it runs.
 */
package p.haeg.adapters

import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

class EventBus(
    private val scope: CoroutineScope
) {

    private val listeners = ConcurrentHashMap<AdEvent, MutableList<(Any?) -> Unit>>()

    @Suppress("UNCHECKED_CAST")
    @Synchronized
    fun <T> subscribe(event: AdEvent, callback: (T) -> Unit) {
        val callbackList = listeners.getOrPut(event) { mutableListOf() }
        // No duplicate check: a callback subscribed twice is invoked twice for each post.
        callbackList.add(callback as (Any?) -> Unit)
    }

    @Suppress("UNCHECKED_CAST")
    @Synchronized
    fun <T> unsubscribe(event: AdEvent, callback: (T) -> Unit) {
        val callbackList = listeners[event] ?: return
        // Removal uses lambda equality, so only the same instance that was subscribed is removed.
        callbackList.remove(callback as (Any?) -> Unit)
    }

    fun unsubscribeParams(eventBusParams: EventBusParams<*>?) {
        if (eventBusParams != null) {
            unsubscribe(eventBusParams.event, eventBusParams.callback)
        }
    }

    fun unsubscribeAll(eventBusParams: List<EventBusParams<*>>) {
        eventBusParams.forEach { unsubscribe(it.event, it.callback) }
    }

    fun subscribeParams(eventBusParams: EventBusParams<*>?) {
        if (eventBusParams != null) {
            subscribe(eventBusParams.event, eventBusParams.callback)
        }
    }

    fun subscribeAll(eventBusParams: List<EventBusParams<*>>) {
        eventBusParams.forEach { subscribe(it.event, it.callback) }
    }

    @Synchronized
    fun post(event: AdEvent, data: Any?) {
        listeners[event]?.forEach { callback ->
            scope.launch {
                // Skips the callback when the scope was cancelled before this coroutine started
                // running.
                ensureActive()
                callback(data)
            }
        }
    }

    fun clear() {
        listeners.clear()
    }
}
