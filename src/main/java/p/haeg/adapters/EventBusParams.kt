/*
 * Pairs an event with its callback so a subscription can be added and removed as one unit.
 */
package p.haeg.adapters

data class EventBusParams<T>(
    val event: AdEvent,
    val callback: (T) -> Unit
)
