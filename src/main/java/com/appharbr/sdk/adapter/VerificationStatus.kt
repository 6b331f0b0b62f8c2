package com.appharbr.sdk.adapter

/**
 * Whether the mediation layer should wait for the ad's display before it shows the verdict.
 */
enum class VerificationStatus {
    DO_NOT_WAIT,
    WAIT_FOR_DISPLAY
}
