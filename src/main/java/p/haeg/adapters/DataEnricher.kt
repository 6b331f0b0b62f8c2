package p.haeg.adapters

class DataEnricher : Enricher {
    /**
     * Each DataEnricher owns its own EnricherImpl, which does all the work.
     */
    private val enricher = EnricherImpl()

    /**
     * Enriches the provided ad parameters by delegating to the underlying enricher.
     *
     * @param params Ad parameters to enrich.
     * @param dataEnricherCallback Callback invoked when enrichment completes.
     */
    override fun enrich(
        params: AdParams,
        dataEnricherCallback: DataEnricherCallback,
    ) = enricher.enrich(params, dataEnricherCallback)
}
