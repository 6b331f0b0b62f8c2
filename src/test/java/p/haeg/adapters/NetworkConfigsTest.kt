/*
 * Checks how per-network ad configs are parsed and handed out. The first test stores the engine's
 * SDK config, loads it into AhConfig.sdkConfigStore and reloads AdNetworkRegistry, in that order,
 * and then reads typed configs by network and format. The other tests build configs straight from
 * hand-made JSON. They expect an absent section, or an absent key within one, to fall back to its
 * defaults. The last test cuts creative and ad unit ids out of text with regex patterns.
 */
package p.haeg.adapters

import com.appharbr.sdk.engine.AdSdk
import com.appharbr.sdk.engine.adformat.AdFormat
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Network configs parse their sections with defaults; the registry hands them out. */
@RunWith(RobolectricTestRunner::class)
class NetworkConfigsTest {
    @Before
    fun setUp() = EngineTestSupport.start()

    @Test
    fun registryBuildsEachNetworksConfigFromTheAdSdksSection() {
        EngineTestSupport.storeSdkConfig()
        AhConfig.sdkConfigStore.loadFromStorage()
        val registry = AdNetworkRegistry.getInstance()
        // The registry is reloaded only after the store has loaded the config stored above, so the
        // configs it returns come from that config.
        registry.reload()
        val config = registry.getConfig(AdSdk.ADMOB, AdFormat.REWARDED_INTERSTITIAL) as AdMobRewardedInterstitialConfig
        // The activity poller settings destructure in the order delay, timeout, multiplier.
        val (delay, timeout, multiplier) = config.activityDynamicPoller
        assertEquals(Triple(10L, 900L, 7), Triple(delay, timeout, multiplier))
        // getActualMd gives a different value for each mediator and format pair: 9 for MAX
        // rewarded and 5 for GAM rewarded, read from the same webViewConfig.
        assertEquals(9, config.webViewConfig.getActualMd(AdSdk.MAX, AdFormat.REWARDED))
        assertEquals(5, config.webViewConfig.getActualMd(AdSdk.GAM, AdFormat.REWARDED))
        assertEquals(2, config.exoplayerDynamicPoller.delayMultiplayer)
        // A second lookup is expected to return the same instance, so the registry does not build
        // a new config on each call.
        assertSame(config, registry.getConfig(AdSdk.ADMOB, AdFormat.REWARDED_INTERSTITIAL))
        // No config exists for UNITY banners, and the next line expects UNITY to be unsupported as
        // a whole while VUNGLE is supported.
        assertNull(registry.getConfig(AdSdk.UNITY, AdFormat.BANNER))
        assertTrue(registry.isSupported(AdSdk.VUNGLE) && !registry.isSupported(AdSdk.UNITY))
        assertTrue(registry.getConfig(AdSdk.GAM, AdFormat.REWARDED_INTERSTITIAL) is GamRewardedInterstitialConfig)
    }

    @Test
    fun missingSectionsGiveDefaultsAndPresentOnesAreParsed() {
        // A null JSON is accepted, and every section getter falls back to its default: an empty
        // tag-vast regex and a webview md of 3.
        val empty = AdTypeBaseConfig(null, "interstitial")
        assertEquals("", empty.getTagVastConfig().reg)
        assertEquals(3, empty.getWebViewConfig().md)
        // An "interstitial" section that is present but empty still gives the default md of 3.
        assertEquals(3, InterstitialConfig(JSONObject().put("interstitial", JSONObject())).webViewDetails.md)
        val json = JSONObject().put("interstitial", JSONObject()
            .put("wv", JSONObject().put("jmd", 8))
            .put("player", JSONObject().put("vast", JSONObject().put("audioTrackTimeout", 4).put("playerViewPackageKeys", JSONArray().put("com.x")))))
        val parsed = AdTypeBaseConfig(json, "interstitial")
        // The wv section's jmd key fills jsonMD.
        assertEquals(8, parsed.getWebViewConfig().jsonMD)
        assertEquals(4L, parsed.getPlayerConfig(AdDataType.VAST).audioTrackTimeout)
        assertEquals(listOf("com.x"), parsed.getPlayerConfig(AdDataType.VAST).playerViewPackageKeys)
        // Only the vast player section is given, so the JSON player config keeps the default audio
        // track timeout of 10.
        assertEquals(10L, parsed.getPlayerConfig(AdDataType.JSON).audioTrackTimeout)
        val vungle = VungleBannerConfig(JSONObject().put("banner", JSONObject().put("vbv", JSONObject().put("md", 6))))
        assertEquals(6, vungle.getVbvConfig().md)
        // vbv is given and becomes 6, while the absent urls section stays at 3, so each subsection
        // defaults on its own.
        assertEquals(3, vungle.getUrlsConfig().md)
    }

    @Test
    fun creativeAndAdUnitIdsAreCutOutOfTheirText() {
        val chartboost = ChartboostBannerConfig(null)
        // The result is the match with its "&crid=" prefix removed.
        assertEquals("abc123", chartboost.extractCrid("x&crid=abc123", "&crid=[a-z0-9]+"))
        // "crid=ab-12" gives "ab12", so the dash is removed from the id as well as the prefix.
        assertEquals("ab12", chartboost.extractCrid("crid=ab-12", "crid=[a-z0-9-]+"))
        assertNull(chartboost.extractCrid("nothing", "crid=[a-z]+"))
        // The adapter's extractValue uses the banner section's reg.reg pattern; "iu=/123/home"
        // yields "/123/home" without the prefix, and text without a match yields null.
        val provider = GamBannerConfig(JSONObject().put("banner", JSONObject().put("reg", JSONObject().put("reg", "iu=[^&]+"))))
        val adapter = GamBannerAdapter(Any(), MediatorExtraData(AdSdk.GAM, null, "unit"), provider)
        assertEquals("/123/home", adapter.extractValue("a=1&iu=/123/home&b=2"))
        assertNull(adapter.extractValue("a=1"))
    }
}
