package com.appharbr.sdk.engine.listeners

import com.appharbr.sdk.engine.AdBlockReason
import com.appharbr.sdk.engine.adformat.AdFormat

/**
 * The publisher's listener for one ad: told when the engine blocks that ad.
 */
interface AHListener {
    fun onAdBlocked(adView: Any?, adUnitId: String?, adFormat: AdFormat, reasons: Array<AdBlockReason>)
}
