package p.haeg.adapters

/**
 * Every call goes to the one EnricherImpl made with this delegate.
 */
class DataEnricherDelegate : Enricher {
    private val enricher = EnricherImpl()

    override fun enrich(params: AdParams, dataEnricherCallback: DataEnricherCallback) {
        enricher.enrich(params, dataEnricherCallback)
    }
}
