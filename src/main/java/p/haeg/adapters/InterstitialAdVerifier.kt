/*
 * Verifies interstitial ads in two steps. verifyAd first runs the base check, then rejects ads
 * from SDKs the registry does not support. Otherwise it packs the ad's details into
 * MediatorExtraData, wraps them with the view, event bus and listener in an AdViewSession, and
 * attaches a handler built from that session. The handler is kept in adNetworkHandler, so verifyAd
 * must run first for onAdDisplayed to forward anything.
 */
package p.haeg.adapters

import com.appharbr.sdk.adapter.AdQualityListener
import com.appharbr.sdk.adapter.DirectMediationAdNotVerifyReason
import com.appharbr.sdk.adapter.VerificationStatus
import com.appharbr.sdk.engine.AdSdk
import com.appharbr.sdk.engine.adformat.AdFormat

class InterstitialAdVerifier(adView: Any?, eventsBridge: EventsBridge) :
    AdVerifierBase(adView, AdFormat.INTERSTITIAL, eventsBridge) {

    override fun verifyAd(
        adObject: Any,
        adUnitId: String?,
        adNetworkSdk: AdSdk,
        placementId: String?,
        adSource: String?,
        sdkAdType: String?,
        tag: String?,
        creativeIds: Map<*, *>?,
        verificationListener: AdVerificationListener?
    ): VerificationStatus {
        super.verifyAd(
            adObject,
            adUnitId,
            adNetworkSdk,
            placementId,
            adSource,
            sdkAdType,
            tag,
            creativeIds,
            verificationListener
        )
        // An unsupported SDK gets no handler: the listener is told why, with the SDK's id, name
        // and the current time.
        if (!AdNetworkRegistry.getInstance().isSupported(adNetworkSdk)) {
            verificationListener?.onAdNotVerified(
                adObject,
                AdFormat.INTERSTITIAL,
                DirectMediationAdNotVerifyReason.AD_NETWORK_NOT_SUPPORTED,
                adNetworkSdk.id.toInt(),
                adNetworkSdk.name,
                System.currentTimeMillis()
            )
            return VerificationStatus.DO_NOT_WAIT
        }

        // A null placementId becomes an empty one.
        val extraData = createAdInfo(adObject, placementId ?: "", adUnitId)
        // Set here because createAdInfo does not use adUnitId.
        extraData.setAdUnitId(adUnitId)
        // When tag is null, sdkAdType is used as the tag.
        extraData.setTag(tag ?: sdkAdType)
        extraData.setExtras(creativeIds, adFormat)
        extraData.setAdSource(adSource)

        val adView = resolveAdView(adObject, adNetworkSdk)
        val adSession = AdViewSession(
            eventsBridge,
            extraData,
            adView = adView,
            eventBus = eventBus,
            adListener = verificationListener
        )
        adNetworkHandler = AdNetworkHandlerFactory.create(adNetworkSdk, adFormat, adSession)
        // This return leaves verifyAd itself with the handler's flag, so the final DO_NOT_WAIT is
        // reached only when the factory yields null.
        adNetworkHandler?.apply {
            attach(adView)
            return isAdNetworkDiagnosingOnlyOnDisplay
        }
        return VerificationStatus.DO_NOT_WAIT
    }

    override fun onAdDisplayed(
        adObject: Any,
        adUnitId: String?,
        adNetworkSdk: AdSdk,
        placementId: String?,
        adSource: String?,
        sdkAdType: String?,
        tag: String?,
        creativeIds: Map<*, *>?,
        listener: AdQualityListener?
    ) {
        super.onAdDisplayed(
            adObject,
            adUnitId,
            adNetworkSdk,
            placementId,
            adSource,
            sdkAdType,
            tag,
            creativeIds,
            listener
        )
        // Does nothing if verifyAd made no handler.
        adNetworkHandler?.onAdDisplayed(adObject)
    }

    /**
     * adUnitId is ignored; only the view and placement id are used.
     */
    fun createAdInfo(view: Any, placementId: String?, adUnitId: Any?): MediatorExtraData {
        return MediatorExtraData(AdSdk.APPODEAL, view, placementId)
    }

    fun resolveAdView(view: Any, adNetworkSdk: AdSdk?): Any {
        // The ad object itself is the view the handler attaches to.
        return view
    }
}
