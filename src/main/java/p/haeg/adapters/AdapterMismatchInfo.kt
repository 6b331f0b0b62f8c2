package p.haeg.adapters

import com.appharbr.sdk.engine.AdSdk

/**
 * Describes a mismatch between an integrated ad network adapter and the AppHarbr SDK version.
 *
 * @property sdk The AdSdk representing the mismatched SDK.
 * @property adapterVersion The version of the adapter.
 * @property integratedAppHarbrVersion The integrated AppHarbr SDK version.
 * @property appHarbrVersionRange The expected AppHarbr SDK version range.
 */
internal class AdapterMismatchInfo(
        val sdk: AdSdk,
        val adapterVersion: String,
        val integratedAppHarbrVersion: String,
        val appHarbrVersionRange: String
)
