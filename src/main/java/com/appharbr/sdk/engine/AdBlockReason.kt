package com.appharbr.sdk.engine

/**
 * Why an ad was blocked. The engine blocks only on a domain of its blocklist.
 */
enum class AdBlockReason(val id: Int) {
    BLOCKED_DOMAIN(1)
}
