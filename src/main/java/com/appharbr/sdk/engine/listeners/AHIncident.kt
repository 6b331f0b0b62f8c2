package com.appharbr.sdk.engine.listeners

import com.appharbr.sdk.engine.AdBlockReason
import com.appharbr.sdk.engine.AdSdk
import com.appharbr.sdk.engine.adformat.AdFormat

/**
 * An [AHListener] that also hears about incidents: reasons found before and after rendering.
 */
interface AHIncident : AHListener {
    fun onAdIncident(
        adView: Any?,
        adUnitId: String?,
        adSdk: AdSdk?,
        creativeId: String?,
        adFormat: AdFormat,
        preRenderReasons: Array<AdBlockReason>,
        postRenderReasons: Array<AdBlockReason>
    )
}
