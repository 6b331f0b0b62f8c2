package p.haeg.adapters

import com.appharbr.sdk.adapter.VerificationStatus

/**
 * Base of the handlers of full-screen ads read through the ad's metadata: the subclass loads its
 * config and calls [loadAd], which creates the network's [handler] and the [metaDataBridge]; the
 * ad's WebView is looked for when the ad is attached and goes to the JS wrapper ([jsWrapperFlow]).
 * [adapterGroup] holds the ad's activity watcher, muter and abnormal-ad flow.
 */
abstract class AdNetworkAdapter(
    adNetworkParams: AdViewSession,
    val adapterGroup: AdapterGroup,
    private val diagnosingOnlyOnDisplay: Boolean
) : AdNetworkHandler(adNetworkParams, adapterGroup.adFormat) {

    internal lateinit var metaDataBridge: MetaDataBridge

    internal lateinit var handler: AdInfoProvider

    val jsWrapperFlow = JsWrapperFlow()

    internal val webViewExtractor = WebViewExtractor()

    var adFormatClass: AdFormatClass? = null
        private set

    override val isAdNetworkDiagnosingOnlyOnDisplay: VerificationStatus
        get() = if (diagnosingOnlyOnDisplay) VerificationStatus.WAIT_FOR_DISPLAY else VerificationStatus.DO_NOT_WAIT

    /**
     * Sets the adapter up for the session's ad; the last argument is not used by these networks.
     */
    fun loadAd(
        adView: Any?,
        mediatorData: MediatorExtraData,
        adFormatClass: AdFormatClass?,
        @Suppress("UNUSED_PARAMETER") extras: Any?
    ) {
        this.adFormatClass = adFormatClass
        createHandler(adView, mediatorData)
        bindMetaData(adView, mediatorData)
    }

    /** Creates the network's own [handler], for the networks that have one. */
    open fun createHandler(adView: Any?, mediatorData: MediatorExtraData) {}

    /** Creates the [metaDataBridge], for the networks whose metadata is read. */
    open fun bindMetaData(adView: Any?, extra: MediatorExtraData) {}

    /** Looks for the ad's WebView; the subclass says where. */
    open fun attachWebView(adView: Any?) {}

    /** Tells the mediation layer the ad can be verified only now that it shows, where that holds. */
    open fun validateOnDisplay(adView: Any?) {}

    override fun attach(ad: Any?) {
        super.attach(ad)
        attachWebView(ad ?: adViewSession.adView)
    }

    override fun onAdDisplayed(ad: Any?) {
        super.onAdDisplayed(ad)
        validateOnDisplay(ad)
    }

    override fun release() {
        webViewExtractor.cancel()
        adapterGroup.destroy()
        super.release()
    }
}
