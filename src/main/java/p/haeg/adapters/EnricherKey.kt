package p.haeg.adapters

/**
 * The ad params field an enriched value is written to.
 */
enum class EnricherKey {
    HTML,
    TAG,
    CONTENT
}
