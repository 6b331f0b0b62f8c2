package com.appharbr.sdk.configuration.model

/**
 * Whether an integrated adapter's version lies within the supported range.
 */
enum class AdapterStatus {
    COMPLETE,
    VERSION_MISMATCH
}
