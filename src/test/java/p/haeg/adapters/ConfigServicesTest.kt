/*
 * Runs the config services against a local HttpServer whose answers come from the served map,
 * keyed by request path without its leading slash, with 404 for anything unlisted. setUp points
 * the stored backend base URL at that server, so every fetch reaches it unless a test repoints the
 * backend. The tests cover a fetched SDK config, a refused and an unreachable blocklist fetch, bad
 * payloads against a good cache, and the wrapper script's config placeholders.
 */
package p.haeg.adapters

import com.appharbr.sdk.engine.AdSdk
import com.appharbr.sdk.storage.AHStorage
import com.sun.net.httpserver.HttpServer
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.InetSocketAddress
import java.net.URLEncoder

/** The config services fetch, cache and read the backend's config files. */
@RunWith(RobolectricTestRunner::class)
class ConfigServicesTest {
    private val served = mutableMapOf<String, Pair<Int, String>>()
    /**
     * Port 0 lets the OS pick a free port, which is read back from server.address when the base
     * URL is stored.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)

    @Before
    fun setUp() {
        EngineTestSupport.start()
        server.createContext("/") { exchange ->
            val (code, body) = served[exchange.requestURI.path.trimStart('/')] ?: (404 to "")
            exchange.sendResponseHeaders(code, body.toByteArray().size.toLong().coerceAtLeast(1))
            exchange.responseBody.use { it.write(body.toByteArray()) }
        }
        server.start()
        EngineTestSupport.backend("http://127.0.0.1:${server.address.port}/")
    }

    @After
    fun tearDown() = server.stop(0)

    @Test
    fun sdkConfigIsFetchedDecodedCachedAndRead() {
        // The config travels URL-encoded inside the "json" field. The asserted numbers come from
        // EngineTestSupport.sdkConfig: 7 is
        // adSdks.admob.rewardedinterstitial.adpc.delayMultiplayer and 50 is f.ana.mna.
        served["sdk_c.json"] = 200 to JSONObject().put("json", URLEncoder.encode(EngineTestSupport.sdkConfig().toString(), "utf-8")).toString()
        val store = SdkConfigStore()
        runBlocking { store.fetch() }
        assertTrue(store.hasData())
        assertTrue(store.hasCachedConfig() && store.isCacheFresh())
        assertEquals(7, store.getAdSdkConfig(AdSdk.ADMOB)!!.getJSONObject("rewardedinterstitial").getJSONObject("adpc").getInt("delayMultiplayer"))
        assertTrue(store.isAbnormalAdsEnabled())
        assertEquals(50, store.getAbnormalAdsMax())
        // The config carries no force-close keys, and the test expects false and 15 here.
        assertFalse(store.isForceCloseFullscreenEnabled())
        assertEquals(15L, store.getForceCloseTimeout())
    }

    @Test
    fun refusedAnswerStopsTheSdkButAnUnreachableBackendFallsBackToTheCache() {
        EngineTestSupport.storeBlocklist(JSONObject().put("domains", JSONObject().put("bad.example", 1)))
        // A 403 counts as a refusal: the fetch must throw, and the client must be marked inactive
        // in storage.
        served["bl_ge.txt"] = 403 to "forbidden"
        val blocklist = BlocklistConfigService()
        assertThrows(FatalSdkException::class.java) { runBlocking { blocklist.fetch() } }
        assertFalse(AHStorage.getInstance().getBoolean("client_active", true))

        // The blocklist is stored again before the second fetch, so the fallback has cached
        // domains to read.
        EngineTestSupport.storeBlocklist(JSONObject().put("domains", JSONObject().put("bad.example", 1)))
        // Nothing normally listens on loopback port 1, so this fetch cannot reach a backend and
        // must fall back to the cache without throwing.
        EngineTestSupport.backend("http://127.0.0.1:1/")
        runBlocking { blocklist.fetch() }
        assertTrue(blocklist.domains.has("bad.example"))
    }

    @Test
    fun payloadWithoutJsonKeepsTheGoodCache() {
        val store = SdkConfigStore()
        EngineTestSupport.storeSdkConfig()
        // A payload with no json key throws, yet the config stored beforehand must still load. A
        // malformed json value does not throw and likewise leaves it loadable.
        assertThrows(Exception::class.java) { store.applyRawConfig("{\"other\":1}") }
        store.loadFromStorage()
        assertTrue(store.hasData())
        store.applyRawConfig("{\"json\":\"%7Bbroken\"}")
        store.loadFromStorage()
        assertTrue(store.hasData())
    }

    @Test
    fun wrapperScriptGetsTheRemoteConfigInjected() {
        EngineTestSupport.storeSdkConfig()
        AhConfig.sdkConfigStore.loadFromStorage()
        val loader = WrapperScriptLoader()
        // Both #{cfg} and #{CFG} are replaced by the w_s.c object from the stored config (level
        // 2), with debug and autoMute added as false.
        loader.injectConfig("var c = #{cfg}; var d = #{CFG};")
        val expected = JSONObject().put("level", 2).put("debug", false).put("autoMute", false).toString()
        assertEquals("var c = $expected; var d = $expected;", loader.getWrapperScript())
        loader.injectConfig("")
        assertTrue(loader.hasData())
    }
}
