/*
 * Verifies banner ads that arrive through direct mediation. verifyAd turns away ad networks that
 * AdNetworkRegistry does not support. Otherwise it packs the call's identifiers into a
 * MediatorExtraData, wraps that with the ad object in an AdViewSession, and asks
 * AdNetworkHandlerFactory for a per-network handler, which it attaches to the ad. The handler is
 * kept in the adNetworkHandler field so that a later onAdDisplayed call can pass the display on to
 * it.
 */
package p.haeg.adapters

import com.appharbr.sdk.adapter.AdQualityListener
import com.appharbr.sdk.adapter.DirectMediationAdNotVerifyReason
import com.appharbr.sdk.adapter.VerificationStatus
import com.appharbr.sdk.engine.AdSdk
import com.appharbr.sdk.engine.adformat.AdFormat

class BannerVerificationHandler(
    adObject: Any?,
    eventsBridge: EventsBridge
) : AdVerifierBase(adObject, AdFormat.BANNER, eventsBridge) {

    override fun verifyAd(
        adObject: Any,
        sdkKey: String?,
        adNetworkSdk: AdSdk,
        name: String?,
        templateId: String?,
        adLineId: String?,
        lineItemId: String?,
        extras: Map<*, *>?,
        adVerificationListener: AdVerificationListener?
    ): VerificationStatus {
        super.verifyAd(
            adObject,
            sdkKey,
            adNetworkSdk,
            name,
            templateId,
            adLineId,
            lineItemId,
            extras,
            adVerificationListener
        )
        val adFormat = AdFormat.BANNER

        // Unsupported networks are reported to the listener with the network's id, name and the
        // current time, and DO_NOT_WAIT is returned without building any session or handler.
        if (!AdNetworkRegistry.getInstance().isSupported(adNetworkSdk)) {
            adVerificationListener?.onAdNotVerified(
                adObject,
                adFormat,
                DirectMediationAdNotVerifyReason.AD_NETWORK_NOT_SUPPORTED,
                adNetworkSdk.getId(),
                adNetworkSdk.getName(),
                System.currentTimeMillis()
            )
            return VerificationStatus.DO_NOT_WAIT
        }

        val extraData = createVerificationData(adObject, name.orEmpty(), sdkKey)
        extraData.setSdkKey(sdkKey)
        // When lineItemId is null, adLineId is recorded in its place.
        extraData.setLineItemId(lineItemId ?: adLineId)
        extraData.setExtras(extras, adFormat)
        extraData.setTemplateId(templateId)

        val resolvedAdObject = resolveAdObject(adObject, adNetworkSdk)
        val session = AdViewSession(
            eventsBridge = eventsBridge,
            mediatorData = extraData,
            adView = resolvedAdObject,
            eventBus = eventBus,
            adListener = adVerificationListener
        )

        // Stored in the field rather than only locally because onAdDisplayed reads it later to
        // forward the display event.
        this.adNetworkHandler = AdNetworkHandlerFactory.create(adNetworkSdk, adFormat, session)

        val adNetworkHandler = this.adNetworkHandler
        if (adNetworkHandler != null) {
            adNetworkHandler.attach(resolvedAdObject)
            // The handler's own status is returned, so the network handler decides the
            // VerificationStatus here.
            return adNetworkHandler.isAdNetworkDiagnosingOnlyOnDisplay
        }
        return VerificationStatus.DO_NOT_WAIT
    }

    override fun onAdDisplayed(
        adObject: Any,
        sdkKey: String?,
        adNetworkSdk: AdSdk,
        name: String?,
        templateId: String?,
        adLineId: String?,
        lineItemId: String?,
        extras: Map<*, *>?,
        adQualityListener: AdQualityListener?
    ) {
        super.onAdDisplayed(
            adObject,
            sdkKey,
            adNetworkSdk,
            name,
            templateId,
            adLineId,
            lineItemId,
            extras,
            adQualityListener
        )
        adNetworkHandler?.onAdDisplayed(adObject)
    }

    /**
     * Always tags the data with AdSdk.XMEDIATOR and ignores sdkKey, which is why verifyAd sets the
     * key on the result afterwards.
     */
    fun createVerificationData(
        view: Any,
        name: String?,
        sdkKey: Any?
    ): MediatorExtraData =
        MediatorExtraData(AdSdk.XMEDIATOR, view, name)

    override fun resolveAdObject(
        view: Any,
        adNetworkSdk: AdSdk?
    ): Any = view

}
