package p.haeg.adapters

import com.appharbr.sdk.adapter.DirectMediationAdNotVerifyReason
import com.appharbr.sdk.engine.AdSdk
import com.appharbr.sdk.engine.adformat.AdFormat

/**
 * Carries the engine's verdicts on ads back to the mediation layer that handed the ads in.
 */
class EventsBridge {

    /**
     * Tells [listener] that the ad was not verified for [reason], with the network's id and name and
     * the current time.
     */
    fun validateAd(
        ad: Any?,
        adFormat: AdFormat,
        reason: DirectMediationAdNotVerifyReason,
        adSdk: AdSdk,
        listener: AdVerificationListener?
    ) {
        if (ad == null) return
        listener?.onAdNotVerified(ad, adFormat, reason, adSdk.id.toInt(), adSdk.name, System.currentTimeMillis())
    }
}
