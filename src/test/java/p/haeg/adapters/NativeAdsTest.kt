/*
 * Covers native ads in three ways: mapping MAX and Facebook native ads to JSON, reading an ad's
 * content and ids through NativeAdAdapter, and blocking a MAX native ad by the domains in its
 * data. setUp stores a config whose applovin native entry lists "ads" as its data key, reloads the
 * network registry, and loads a blocklist naming blocked-ads.example. The two small classes carry
 * the raw JSON the network holds in their data field.
 */
package p.haeg.adapters

import android.util.Size
import com.appharbr.sdk.engine.AdBlockReason
import com.appharbr.sdk.engine.AdSdk
import com.appharbr.sdk.engine.adformat.AdFormat
import com.appharbr.sdk.engine.listeners.AHListener
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdWaterfallInfo
import com.applovin.mediation.nativeAds.MaxNativeAd
import com.facebook.ads.NativeAd
import com.facebook.ads.NativeAdBase
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Native ads are turned into JSON, their data is read from the ad object, and they are checked. */
@RunWith(RobolectricTestRunner::class)
class NativeAdsTest {
    private class AdObject(val data: String)

    /** A MAX native ad served by AppLovin, whose data the network keeps in [data]. */
    private class AppLovinMaxAd(val data: String) :
        MaxAd("unit-2", "AppLovin", Size(320, 50), null, MaxAdWaterfallInfo(emptyList())) {
        /**
         * Reported as the network placement, matching the zone_id in the data each check passes.
         */
        override fun getNetworkPlacement() = "zone-2"
    }

    @Before
    fun setUp() {
        EngineTestSupport.start()
        EngineTestSupport.storeSdkConfig(EngineTestSupport.sdkConfig().put("adSdks", JSONObject().put("applovin",
            JSONObject().put("native", JSONObject().put("data", JSONObject().put("keys", JSONArray().put("ads")))))))
        AhConfig.sdkConfigStore.loadFromStorage()
        AdNetworkRegistry.getInstance().reload()
        EngineTestSupport.storeBlocklist(JSONObject().put("domains", JSONObject().put("blocked-ads.example", 1)))
        AhConfig.blocklistService.loadFromStorage()
    }

    @Test
    fun nativeAdIsMappedAndRead() {
        val maxAd = MaxAd("unit-1", "AppLovin", Size(320, 50),
            MaxNativeAd("Title", "Advertiser", "Body", "Install", null, null), MaxAdWaterfallInfo(emptyList()))

        val mapped = NativeAdJsonMapper().toJson(maxAd)
        assertEquals("320x50", mapped.getString("size"))
        assertEquals("Title", mapped.getString("title"))
        val ortb = object : DataHolder<Any> {
            override fun getData() = JSONObject().put("ortb_response", JSONObject().put("value", JSONObject().put("a", 1)))
        }
        // The object under ortb_response.value comes back nested under value.native, so {"a":1} is
        // read at value.native.a.
        assertEquals(1, NativeAdJsonMapper().toJsonFromData(maxAd, ortb)!!
            .getJSONObject("ortb_response").getJSONObject("value").getJSONObject("native").getInt("a"))

        val facebookAd = object : NativeAd() {
            override fun getAdHeadline() = "Headline"
            override fun getAdIcon() = NativeAdBase.Image("https://cdn.example/icon.png")
        }
        val facebookJson = FacebookNativeAdParser().toJson(facebookAd)!!
        assertEquals("Headline", facebookJson.getString("headline"))
        assertEquals("https://cdn.example/icon.png", facebookJson.getString("icon"))
        // Only the headline and icon are overridden here, and the mapped JSON is expected to have
        // no creativeType key.
        assertFalse(facebookJson.has("creativeType"))

        val mediatorData = MediatorExtraData(AdSdk.MAX, maxAd, "unit-1").apply {
            setExtras(mapOf("placement_id" to "zone-1"), AdFormat.NATIVE)
        }
        val adapter = NativeAdAdapter(maxAd, mediatorData)
        // Content is read from the ads array named in the config: ad-1 comes from its entry,
        // event-1 from event_id, and the ad unit from the MaxAd.
        adapter.setAdView(AdObject("""{"zone_id":"zone-1","event_id":"event-1","ads":[{"ad_id":"ad-1"}]}"""))
        assertEquals("ad-1", adapter.getAdContent(maxAd))
        assertEquals("event-1", adapter.getRequestId())
        assertEquals("unit-1", adapter.getAdUnitId())
        adapter.destroy()
        assertEquals("", adapter.getAdContent(maxAd))
    }

    @Test
    fun maxNativeAdIsBlockedWhenItsDataNamesABlockedDomain() {
        // Runs the MAX checker on an ad whose click URL uses the given domain. It returns the ad
        // unit reported as blocked, or null, together with the checked content.
        fun check(domain: String): Pair<String?, JSONObject?> {
            var unit: String? = null
            val listener = object : AHListener {
                override fun onAdBlocked(adView: Any?, adUnitId: String?, adFormat: AdFormat, reasons: Array<AdBlockReason>) {
                    unit = adUnitId
                }
            }
            val ad = AppLovinMaxAd("""{"zone_id":"zone-2","ads":[{"ad_id":"ad-2","click":"https://$domain/go"}]}""")
            val content = MaxNativeAdChecker(ad, EventsBridge(), listener).check().json
            return unit to content
        }
        val (blockedUnit, content) = check("cdn.blocked-ads.example")
        // A subdomain of the blocklisted domain is blocked and reported under the MaxAd's unit-2.
        // The checked content is the ads entry itself, with ad_id ad-2.
        assertEquals("unit-2", blockedUnit)
        assertEquals("ad-2", content!!.getString("ad_id"))
        assertNull(check("clean.example").first)
    }
}
