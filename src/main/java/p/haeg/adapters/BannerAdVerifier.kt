/*
 * Verifies banner ads. verifyAd first rejects networks that the registry does not support.
 * Otherwise it packs the call's labels into MediatorExtraData, wraps them with the ad in an
 * AdViewSession and hands that session to a network-specific handler built by
 * AdNetworkHandlerFactory. The handler is kept in adNetworkHandler, so onAdDisplayed forwards the
 * display only after verifyAd has created one.
 */
package p.haeg.adapters

import com.appharbr.sdk.adapter.AdQualityListener
import com.appharbr.sdk.adapter.DirectMediationAdNotVerifyReason
import com.appharbr.sdk.adapter.VerificationStatus
import com.appharbr.sdk.engine.AdSdk
import com.appharbr.sdk.engine.adformat.AdFormat

class BannerAdVerifier(adObject: Any?, eventsBridge: EventsBridge) :
    AdVerifierBase(adObject, AdFormat.BANNER, eventsBridge) {

    /**
     * Banners need no unwrapping, so the ad object from the caller is used as is.
     */
    override fun resolveAdObject(incomingAd: Any, network: AdSdk?): Any = incomingAd

    fun createAdInfo(incomingAd: Any, placementId: String, adUnitId: Any?): MediatorExtraData =
        MediatorExtraData(AdSdk.APPODEAL, incomingAd, placementId)

    override fun verifyAd(
        incomingAd: Any,
        placementId: String?,
        network: AdSdk,
        publisherAdLabel: String?,
        creativeId: String?,
        eventName: String?,
        unmatchedBidderName: String?,
        adNetworkExt: Map<*, *>?,
        listener: AdVerificationListener?
    ): VerificationStatus {
        super.verifyAd(incomingAd, placementId, network, publisherAdLabel, creativeId, eventName, unmatchedBidderName, adNetworkExt, listener)

        // An unsupported network gets an AD_NETWORK_NOT_SUPPORTED callback with the network's
        // numeric id and the current time. No handler is created, so adNetworkHandler keeps
        // whatever it held before.
        if (!AdNetworkRegistry.getInstance().isSupported(network)) {
            listener?.onAdNotVerified(
                incomingAd,
                AdFormat.BANNER,
                DirectMediationAdNotVerifyReason.AD_NETWORK_NOT_SUPPORTED,
                network.id.toInt(),
                network.name,
                System.currentTimeMillis()
            )
            return VerificationStatus.DO_NOT_WAIT
        }

        val adData = createAdInfo(incomingAd, publisherAdLabel ?: "", placementId).apply {
            setAdUnitId(placementId)
            // The unmatched bidder name takes priority over the event name, and the ad type is
            // null only when both are null.
            setAdType(unmatchedBidderName ?: eventName)
            setExtras(adNetworkExt, this@BannerAdVerifier.adFormat)
            setDeal(creativeId)
        }
        val resolvedAd = resolveAdObject(incomingAd, network)

        val session = AdViewSession(
            eventsBridge,
            adData,
            resolvedAd,
            eventBus,
            adListener = listener
        )
        adNetworkHandler = AdNetworkHandlerFactory.create(network, adFormat, session)
        adNetworkHandler?.let {
            it.attach(resolvedAd)
            // The handler's flag decides whether the caller should wait. A null handler from the
            // factory falls through to DO_NOT_WAIT.
            return it.isAdNetworkDiagnosingOnlyOnDisplay
        }
        return VerificationStatus.DO_NOT_WAIT
    }

    override fun onAdDisplayed(
        incomingAd: Any,
        placementId: String?,
        network: AdSdk,
        publisherAdLabel: String?,
        creativeId: String?,
        eventName: String?,
        unmatchedBidderName: String?,
        adNetworkExt: Map<*, *>?,
        listener: AdQualityListener?
    ) {
        super.onAdDisplayed(incomingAd, placementId, network, publisherAdLabel, creativeId, eventName, unmatchedBidderName, adNetworkExt, listener)
        adNetworkHandler?.onAdDisplayed(incomingAd)
    }
}
