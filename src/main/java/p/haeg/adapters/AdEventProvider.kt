package p.haeg.adapters

/**
 * A part of an [AdapterGroup] that listens on the group's [EventBus]: [register] builds its
 * subscriptions, [getParams] hands them out.
 */
interface AdEventProvider {
    fun register()
    fun getParams(): MutableList<EventBusParams<*>>
}
