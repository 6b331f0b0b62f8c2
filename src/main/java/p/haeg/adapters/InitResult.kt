package p.haeg.adapters

/**
 * How a config load ended: the first success, a later periodic refresh, or a failure that stops
 * the SDK.
 */
enum class InitResult {
    SUCCESS,
    SUCCESS_PERIODIC,
    FAILURE_AND_STOP
}
