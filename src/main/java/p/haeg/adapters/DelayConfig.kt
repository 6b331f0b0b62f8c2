package p.haeg.adapters

import p.haeg.adapters.SdkUtils.stdDeviation

/**
 * The durations of a poller's last successful runs (stored as JSON). The first delay is the mean
 * less one standard deviation, so most runs find their result at the first try.
 */
class DelayConfig {
    private val durations: MutableList<Long> = ArrayList()

    fun addDuration(duration: Long) {
        durations.add(duration)
        while (durations.size > MAX_DURATIONS) durations.removeAt(0)
    }

    /** The default while no duration is known. */
    fun getDelay(default: Long): Long {
        if (durations.isEmpty()) return default
        return (durations.average().toLong() - durations.stdDeviation()).coerceAtLeast(0L)
    }

    private companion object {
        const val MAX_DURATIONS = 10
    }
}
