/*
 * Tests how the adapter registry compares the ad SDK versions found in the app with a support
 * table, and how it tells a mismatch listener. support builds that table for admob from pairs of
 * SDK and adapter versions, and updateAdSupport loads it. setMismatchListener reports the current
 * result at once when support is known. told collects every map the listener receives, so its size
 * counts the reports.
 */
package p.haeg.adapters

import com.appharbr.sdk.adapter.AdapterMismatchListener
import com.appharbr.sdk.engine.AdSdk
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Integrated SDKs are detected and checked against the supported adapter versions. */
@RunWith(RobolectricTestRunner::class)
class AdapterVersionsTest {
    private val told = mutableListOf<Map<AdSdk, AdapterMismatchInfo>>()
    private val listener = AdapterMismatchListener { told.add(it) }

    @Before
    fun setUp() = EngineTestSupport.start()

    private fun support(vararg entries: Pair<String, String>) = JSONObject().put("admob", JSONArray().apply {
        entries.forEach { (sdkVer, adVer) -> put(JSONObject().put("sdk_ver", sdkVer).put("ad_ver", adVer)) }
    })

    @Test
    fun integratedAdMobOutsideTheSupportedRangeIsToldOnce() {
        // Neither listed entry is the integrated 22.1.0, so AdMob mismatches, and the reported
        // range runs from the lowest to the highest adapter version listed.
        AdapterRegistry.updateAdSupport(support("2.12.1" to "20.0.0", "2.12.1" to "21.4.0"), true)
        assertEquals("22.1.0", AdapterRegistry.getIntegratedVersion(AdSdk.ADMOB))
        assertEquals("11.10.1", AdapterRegistry.getIntegratedVersion(AdSdk.APPLOVIN))
        AdapterRegistry.setMismatchListener(listener)
        assertEquals(1, told.size)
        val info = told[0][AdSdk.ADMOB]!!
        assertEquals("22.1.0", info.adapterVersion)
        assertEquals("20.0.0 - 21.4.0", info.appHarbrVersionRange)
        AdapterRegistry.updateAdSupport(support("2.12.1" to "20.0.0"), true)
        // A second update does not tell the same listener again.
        assertEquals(1, told.size)

        // A listener set before the support arrives is told when it does.
        AdapterRegistry.updateAdSupport(null, true)
        AdapterRegistry.setMismatchListener(listener)
        assertEquals(1, told.size)
        AdapterRegistry.updateAdSupport(support("2.12.1" to "20.0.0"), true)
        assertEquals(2, told.size)
    }

    @Test
    fun anyCompleteVersionGroupMeansNoMismatch() {
        AdapterRegistry.updateAdSupport(support("2.11.0" to "20.0.0", "2.12.1" to "22.0.0", "2.12.1" to "23.0.0"), false)
        AdapterRegistry.setMismatchListener(listener)
        // The listener is still told once, and an empty map means no mismatch.
        assertEquals(listOf(emptyMap<AdSdk, AdapterMismatchInfo>()), told)
    }

    @Test
    fun emptyOrUnknownSupportEntriesAreSkipped() {
        AdapterRegistry.updateAdSupport(JSONObject().put("unknown", JSONArray().put(JSONObject())).put("admob", JSONArray()), false)
        AdapterRegistry.setMismatchListener(listener)
        assertTrue(told.single().isEmpty())
    }
}
