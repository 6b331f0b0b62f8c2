package p.haeg.adapters

/**
 * The kind of data a full-screen ad carries, which picks its player config.
 */
enum class AdDataType {
    UNKNOWN,
    VAST,
    JSON
}
