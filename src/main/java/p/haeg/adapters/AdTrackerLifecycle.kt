package p.haeg.adapters

/**
 * A part of an [AdapterGroup] that lives as long as the group's ad.
 */
interface AdTrackerLifecycle {
    fun release()
}
