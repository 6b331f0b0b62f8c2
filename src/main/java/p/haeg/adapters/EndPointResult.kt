package p.haeg.adapters

/**
 * How an end point call ended: done, failed (may be retried), or failed so that the SDK stops.
 */
enum class EndPointResult {
    SUCCESS,
    FAILURE,
    FAILURE_AND_STOP
}
