package com.appharbr.sdk.engine

/**
 * What the SDK knows of a publisher's ad: UNKNOWN for an ad it does not watch or has not decided
 * on yet, VERIFIED once checked, BLOCKED when its content matched the blocklist.
 */
enum class AdStateResult {
    UNKNOWN,
    VERIFIED,
    BLOCKED
}
