package com.appharbr.sdk.configuration.model

import com.appharbr.sdk.engine.AdSdk
import p.haeg.adapters.AdapterMismatchInfo

/**
 * The adapter versions that one SDK version ([sdkVersion]) supports for [adSdk], widened entry by
 * entry, against the adapter version integrated in the app.
 */
internal class SdkVersionSupport(
    val adSdk: AdSdk,
    val integratedVersion: String,
    val sdkVersion: String,
    minVersion: String
) {
    var minVersion: String = minVersion
        private set
    var maxVersion: String = minVersion
        private set

    /**
     * Widens the supported range so it holds [adapterVersion]; the registry routes each entry to
     * the group of its [sdkVersion].
     */
    fun updateMinMaxVersions(sdkVersion: String, adapterVersion: String) {
        if (adapterVersion.isEmpty()) return
        if (compareVersions(adapterVersion, minVersion) < 0) minVersion = adapterVersion
        if (compareVersions(adapterVersion, maxVersion) > 0) maxVersion = adapterVersion
    }

    val adapterStatus: AdapterStatus
        get() = if (compareVersions(integratedVersion, minVersion) >= 0 &&
            compareVersions(integratedVersion, maxVersion) <= 0
        ) AdapterStatus.COMPLETE else AdapterStatus.VERSION_MISMATCH

    val adapterMismatchInfo: AdapterMismatchInfo?
        get() = if (adapterStatus == AdapterStatus.VERSION_MISMATCH)
            AdapterMismatchInfo(adSdk, integratedVersion, sdkVersion, "$minVersion - $maxVersion")
        else null

    /**
     * Compares dotted versions part by part as numbers; a missing or non-numeric part counts as 0,
     * so "9.1" < "10.0" and "1.2" == "1.2.0".
     */
    private fun compareVersions(first: String, second: String): Int {
        val firstParts = first.split(".")
        val secondParts = second.split(".")
        for (i in 0 until maxOf(firstParts.size, secondParts.size)) {
            val difference = (firstParts.getOrNull(i)?.trim()?.toIntOrNull() ?: 0)
                .compareTo(secondParts.getOrNull(i)?.trim()?.toIntOrNull() ?: 0)
            if (difference != 0) return difference
        }
        return 0
    }
}
