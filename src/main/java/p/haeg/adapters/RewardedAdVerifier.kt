/*
 * Verifies rewarded ads. The base class handles the call first. Networks absent from
 * AdNetworkRegistry are then rejected through the listener. Otherwise a MediatorExtraData request
 * is built and wrapped with the ad view in an AdViewSession, and AdNetworkHandlerFactory supplies
 * a handler. The handler is stored in adNetworkHandler for onAdDisplayed, so verifyAd must run
 * first for display events to reach it.
 */
package p.haeg.adapters

import com.appharbr.sdk.adapter.AdQualityListener
import com.appharbr.sdk.adapter.DirectMediationAdNotVerifyReason
import com.appharbr.sdk.adapter.VerificationStatus
import com.appharbr.sdk.engine.AdSdk
import com.appharbr.sdk.engine.adformat.AdFormat

internal class RewardedAdVerifier(adObject: Any?, eventsBridge: EventsBridge) :
    AdVerifierBase(adObject, AdFormat.REWARDED, eventsBridge) {

    override fun verifyAd(
        adObject: Any,
        adId: String?,
        adNetworkSdk: AdSdk,
        adUnitId: String?,
        mediatorName: String?,
        defaultPlacementId: String?,
        placementId: String?,
        extras: Map<*, *>?,
        verificationListener: AdVerificationListener?,
    ): VerificationStatus {
        super.verifyAd(
            adObject,
            adId,
            adNetworkSdk,
            adUnitId,
            mediatorName,
            defaultPlacementId,
            placementId,
            extras,
            verificationListener
        )
        // For an unsupported network the listener gets the reason, the network's id and name, and
        // the current time. DO_NOT_WAIT is returned and no handler is created.
        if (!AdNetworkRegistry.getInstance().isSupported(adNetworkSdk)) {
            verificationListener?.onAdNotVerified(
                adObject,
                AdFormat.REWARDED,
                DirectMediationAdNotVerifyReason.AD_NETWORK_NOT_SUPPORTED,
                adNetworkSdk.id.toInt(),
                adNetworkSdk.name,
                System.currentTimeMillis()
            )
            return VerificationStatus.DO_NOT_WAIT
        }
        // A null adUnitId becomes an empty string. The request is tagged with AdSdk.APPODEAL
        // whatever adNetworkSdk is, and adId is not used by createVerificationRequest.
        val request = createVerificationRequest(adObject, adUnitId ?: "", adId)
        request.setAdId(adId)
        // The explicit placementId wins, and defaultPlacementId is used only when it is null.
        request.setPlacementId(placementId ?: defaultPlacementId)
        request.setExtras(extras, adFormat)
        request.setMediatorName(mediatorName)
        val adView = resolveAdView(adObject, adNetworkSdk)
        val handler = AdNetworkHandlerFactory.create(
            adNetworkSdk, adFormat, AdViewSession(
                eventsBridge,
                request,
                adView,
                eventBus,
                null,
                verificationListener
            )
        )
        // This is assigned even when the factory returns null, which replaces any earlier handler.
        // onAdDisplayed then reaches only the base class.
        adNetworkHandler = handler
        if (handler != null) {
            handler.attach(adView)
            // The status the caller gets comes from the handler's
            // isAdNetworkDiagnosingOnlyOnDisplay.
            return handler.isAdNetworkDiagnosingOnlyOnDisplay
        }
        return VerificationStatus.DO_NOT_WAIT
    }

    override fun onAdDisplayed(
        adObject: Any,
        adId: String?,
        adNetworkSdk: AdSdk,
        adUnitId: String?,
        mediatorName: String?,
        defaultPlacementId: String?,
        placementId: String?,
        extras: Map<*, *>?,
        adQualityListener: AdQualityListener?,
    ) {
        super.onAdDisplayed(
            adObject,
            adId,
            adNetworkSdk,
            adUnitId,
            mediatorName,
            defaultPlacementId,
            placementId,
            extras,
            adQualityListener
        )
        adNetworkHandler?.onAdDisplayed(adObject)
    }

    @Suppress("UNUSED_PARAMETER")
    fun createVerificationRequest(
        view: Any,
        adUnitId: String?,
        adId: Any?,
    ): MediatorExtraData =
        MediatorExtraData(AdSdk.APPODEAL, view, adUnitId)

    @Suppress("UNUSED_PARAMETER")
    fun resolveAdView(view: Any, adNetwork: AdSdk?): Any = view
}
