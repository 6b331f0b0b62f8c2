package p.haeg.adapters

import com.appharbr.sdk.adapter.DirectMediationAdNotVerifyReason
import com.appharbr.sdk.engine.adformat.AdFormat

/**
 * The mediation layer's listener for ads handed to a verifier.
 */
interface AdVerificationListener {

    fun onAdNotVerified(
        ad: Any,
        adFormat: AdFormat,
        reason: DirectMediationAdNotVerifyReason,
        adNetworkId: Int,
        adNetworkName: String,
        timestamp: Long
    )

    /**
     * Called when the ad's session is released; nothing to do unless the listener holds state.
     */
    fun destroy() {}
}
