package p.haeg.adapters

import com.appharbr.sdk.adapter.AdQualityListener
import com.appharbr.sdk.adapter.VerificationStatus
import com.appharbr.sdk.engine.AdSdk
import com.appharbr.sdk.engine.adformat.AdFormat

/**
 * Verifies the ads a mediation layer hands in for one format. Subclasses check the network, attach
 * the handler from [AdNetworkHandlerFactory] to [adNetworkHandler] and return its status; the base
 * methods log every ad handed in.
 */
abstract class AdVerifierBase(
    @Suppress("UNUSED_PARAMETER") adObject: Any?,
    val adFormat: AdFormat,
    val eventsBridge: EventsBridge
) {

    /** The bus the handlers of this verifier's ads post on. */
    val eventBus = EventBus(CoroutineScopeHolder.newScope)

    /** The handler of the last supported ad; null before one. */
    var adNetworkHandler: AdNetworkHandler? = null

    open fun verifyAd(
        adObject: Any,
        adUnitId: String?,
        adNetworkSdk: AdSdk,
        placementId: String?,
        creativeId: String?,
        adType: String?,
        tag: String?,
        extras: Map<*, *>?,
        listener: AdVerificationListener?
    ): VerificationStatus {
        ErrorLogger.logDebug("Verify $adFormat ad of $adNetworkSdk [$adUnitId]", true)
        return VerificationStatus.DO_NOT_WAIT
    }

    open fun onAdDisplayed(
        adObject: Any,
        adUnitId: String?,
        adNetworkSdk: AdSdk,
        placementId: String?,
        creativeId: String?,
        adType: String?,
        tag: String?,
        extras: Map<*, *>?,
        listener: AdQualityListener?
    ) {
        ErrorLogger.logDebug("$adFormat ad of $adNetworkSdk [$adUnitId] displayed", true)
    }

    /** The object the handler follows for [ad]; the ad itself unless a subclass knows better. */
    open fun resolveAdObject(ad: Any, adNetworkSdk: AdSdk?): Any = ad
}
