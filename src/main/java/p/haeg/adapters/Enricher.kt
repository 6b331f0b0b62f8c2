package p.haeg.adapters

/**
 * Adds enriched values to ad params, then tells the callback.
 */
interface Enricher {
    fun enrich(params: AdParams, dataEnricherCallback: DataEnricherCallback)
}
