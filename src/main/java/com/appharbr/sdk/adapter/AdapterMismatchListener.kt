package com.appharbr.sdk.adapter

import com.appharbr.sdk.engine.AdSdk
import p.haeg.adapters.AdapterMismatchInfo

/**
 * Told once with the integrated adapters whose versions fall outside the supported range.
 */
internal fun interface AdapterMismatchListener {
    fun onAdapterMismatchDone(mismatches: Map<AdSdk, AdapterMismatchInfo>)
}
