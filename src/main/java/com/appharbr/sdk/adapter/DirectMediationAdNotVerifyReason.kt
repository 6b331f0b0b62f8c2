package com.appharbr.sdk.adapter

/**
 * Why an ad handed in through direct mediation was not verified.
 */
enum class DirectMediationAdNotVerifyReason {
    AD_NETWORK_NOT_SUPPORTED,
    AD_VALIDATED_ON_DISPLAY
}
