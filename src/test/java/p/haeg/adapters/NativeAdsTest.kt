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
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** S9: native ads are turned into JSON, their data is read from the ad object, and they are checked. */
@RunWith(RobolectricTestRunner::class)
class NativeAdsTest {
    private class AdObject(val data: String)

    @Test
    fun nativeAdIsMappedReadAndChecked() {
        EngineTestSupport.start()
        EngineTestSupport.storeSdkConfig(EngineTestSupport.sdkConfig().put("adSdks", JSONObject().put("applovin",
            JSONObject().put("native", JSONObject().put("data", JSONObject().put("keys", JSONArray().put("ads")))))))
        AhConfig.callbackService.loadFromStorage()
        AdNetworkRegistry.getInstance().reload()
        val maxAd = MaxAd("unit-1", "AppLovin", Size(320, 50),
            MaxNativeAd("Title", "Advertiser", "Body", "Install", null, null), MaxAdWaterfallInfo(emptyList()))

        val mapped = NativeAdJsonMapper().toJson(maxAd)
        assertEquals("320x50", mapped.getString("size"))
        assertEquals("Title", mapped.getString("title"))
        val ortb = object : DataHolder<Any> {
            override fun getData() = JSONObject().put("ortb_response", JSONObject().put("value", JSONObject().put("a", 1)))
        }
        assertEquals(1, NativeAdJsonMapper().toJsonFromData(maxAd, ortb)!!
            .getJSONObject("ortb_response").getJSONObject("value").getJSONObject("native").getInt("a"))

        val facebookAd = object : NativeAd() {
            override fun getAdHeadline() = "Headline"
            override fun getAdIcon() = NativeAdBase.Image("https://cdn.example/icon.png")
        }
        val facebookJson = FacebookNativeAdParser().toJson(facebookAd)!!
        assertEquals("Headline", facebookJson.getString("headline"))
        assertEquals("https://cdn.example/icon.png", facebookJson.getString("icon"))
        assertFalse(facebookJson.has("creativeType"))

        val mediatorData = MediatorExtraData(AdSdk.MAX, maxAd, "unit-1").apply {
            setExtras(mapOf("placement_id" to "zone-1"), AdFormat.NATIVE)
        }
        val adapter = NativeAdAdapter(maxAd, mediatorData)
        adapter.setAdView(AdObject("""{"zone_id":"zone-1","event_id":"event-1","ads":[{"ad_id":"ad-1"}]}"""))
        assertEquals("ad-1", adapter.getAdContent(maxAd))
        assertEquals("event-1", adapter.getRequestId())
        assertEquals("unit-1", adapter.getAdUnitId())
        adapter.destroy()
        assertEquals("", adapter.getAdContent(maxAd))

        var blocked: Array<AdBlockReason>? = null
        val listener = object : AHListener {
            override fun onAdBlocked(adView: Any?, adUnitId: String?, adFormat: AdFormat, reasons: Array<AdBlockReason>) {
                blocked = reasons
            }
        }
        val params = MaxNativeAdChecker(maxAd, EventsBridge(), listener).check()
        assertEquals("unit-1", params.unitId)
        assertNull(blocked)
    }
}
