/*
 * Groups ad parameters with their enrichment callback and the enricher keys.
 */
package p.haeg.adapters

internal data class EnrichmentCallbackData(
    val params: AdParams,
    val callback: DataEnricherCallback,
    val enricherKeys: List<EnricherKey>,
)
