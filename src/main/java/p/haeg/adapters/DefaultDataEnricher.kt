/*
 * Delegates enrichment to a private EnricherImpl, passing params and callback through unchanged.
 */
package p.haeg.adapters

class DefaultDataEnricher : Enricher {

    private val worker = EnricherImpl()

    override fun enrich(
        params: AdParams,
        dataEnricherCallback: DataEnricherCallback
    ) {
        worker.enrich(params, dataEnricherCallback)
    }
}
