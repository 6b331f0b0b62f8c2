/*
 * Tests the path by which full-screen ad events become stored records and then batched reports. A
 * local HTTP server stands in for the report endpoint and registers its address with the engine.
 * Each test starts the engine, marks the SDK initialized and loads a config that enables recording
 * with a batch size. showAd drives one ad's display, clicks and close through its network handler
 * and waits for the closed record, keyed by impression id, in the ah_abnormal_ads preferences.
 * sendData then posts the stored records and removes the ones the server accepted.
 */
package p.haeg.adapters

import android.os.Looper
import com.appharbr.sdk.engine.AdSdk
import com.appharbr.sdk.engine.adformat.AdFormat
import com.sun.net.httpserver.HttpServer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList

/** Runs main-looper work until [condition] holds; fails after five seconds. */
internal fun waitFor(condition: () -> Boolean) {
    // Real time is used rather than the looper's fake clock, so work off the main thread has time
    // to finish between checks.
    val end = System.currentTimeMillis() + 5000
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        Thread.sleep(10)
    }
    throw AssertionError("condition not met")
}

/** A backend stand-in that keeps the bodies posted to [path] and answers [status]. */
internal class ReportServer(path: String) {
    val bodies = CopyOnWriteArrayList<String>()
    var status = 200
    /**
     * Port 0 lets the system pick a free port, read back from server.address in init, and a
     * backlog of 0 takes the system default.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/$path") { exchange ->
            bodies += exchange.requestBody.reader().readText()
            // A length of -1 sends no body, and status is read on each request so a test can
            // switch it between sends.
            exchange.sendResponseHeaders(status, -1)
            exchange.close()
        }
        start()
    }

    init {
        EngineTestSupport.backend("http://127.0.0.1:${server.address.port}/")
    }

    fun stop() = server.stop(0)
}

/** Full-screen ad events are recorded, stored and sent to the backend in batches. */
@RunWith(RobolectricTestRunner::class)
class AbnormalAdsTest {
    private lateinit var backend: ReportServer
    /**
     * This is a getter, so each read sees the current contents of the preferences file.
     */
    private val stored get() = RuntimeEnvironment.getApplication().getSharedPreferences("ah_abnormal_ads", 0).all

    @Before
    fun setUp() {
        EngineTestSupport.start()
        backend = ReportServer("abnormal_ads")
        SdkState.initialized.set(true)
    }

    @After
    fun tearDown() {
        backend.stop()
        SdkState.initialized.set(false)
    }

    private fun loadConfig(maxPerBatch: Int) {
        EngineTestSupport.storeSdkConfig(EngineTestSupport.sdkConfig()
            .put("f", JSONObject().put("ana", JSONObject().put("e", true).put("mna", maxPerBatch))))
        AhConfig.sdkConfigStore.loadFromStorage()
    }

    /**
     * Shows one ad of [network] through the handler the engine gives for it and waits until its
     * closed state is stored.
     */
    private fun showAd(clicks: Int, network: AdSdk = AdSdk.MINTEGRAL, format: AdFormat = AdFormat.INTERSTITIAL): JSONObject {
        val ad = Any()
        // Unconfined runs subscribers at once on the posting thread, so impId is filled as soon as
        // the params event is posted.
        val bus = EventBus(CoroutineScope(Dispatchers.Unconfined))
        val handler = AdNetworkHandlerFactory.create(network, format,
            AdViewSession(EventsBridge(), MediatorExtraData(AdSdk.ADMOB, ad, "unit-1"), ad, bus))!!
        var impId = ""
        // The record's storage key is the impression UUID, captured from the params event.
        bus.subscribe<AdParams>(AdEvent.onParamsReady) { impId = it.impressionUuid.toString() }
        handler.attach(ad)
        handler.onAdDisplayed(ad)
        repeat(clicks) { handler.onAdClicked() }
        handler.onAdClosed()
        waitFor { (stored[impId] as? String)?.contains("\"closed\":true") == true }
        return JSONObject(stored[impId] as String)
    }

    @Test
    fun shownAdIsRecordedThenSentAndDropped() {
        loadConfig(maxPerBatch = 50)
        val record = showAd(clicks = 2)

        AbnormalAdManager.sendData(Dispatchers.Unconfined)

        waitFor { stored.isEmpty() }
        val sent = JSONArray(backend.bodies.single()).getJSONObject(0)
        assertEquals(record.getString("imp_id"), sent.getString("imp_id"))
        assertEquals("unit-1", sent.getString("unit_id"))
        assertEquals(AdFormat.INTERSTITIAL.id, sent.getInt("ad_format"))
        assertEquals(AdSdk.MINTEGRAL.id, sent.getInt("ad_network"))
        assertEquals(AdNetworkRegistry.getInstance().getAdapterVersion(AdSdk.MINTEGRAL), sent.getString("ad_network_ver"))
        assertEquals(2, sent.getInt("clicks"))
        assertTrue(sent.getLong("end_time") >= sent.getLong("display_time"))
    }

    @Test
    fun appLovinRewardedAdIsRecordedAsClosed() {
        loadConfig(maxPerBatch = 50)
        val record = showAd(clicks = 0, network = AdSdk.APPLOVIN, format = AdFormat.REWARDED)
        assertEquals(AdSdk.APPLOVIN.id, record.getInt("ad_network"))
        assertTrue(record.getLong("end_time") > 0)
    }

    @Test
    fun recordsGoInBatchesOfTheConfiguredSizeAndARefusedBatchIsKept() {
        loadConfig(maxPerBatch = 1)
        showAd(clicks = 0)
        showAd(clicks = 0)
        // A zero retry delay lets the later send go out without waiting.
        AbNormalAdRecorder.getInstance().setRetryDelay(0)

        // A 500 refuses the first batch, so only one request goes out and both records stay
        // stored.
        backend.status = 500
        AbnormalAdManager.sendData(Dispatchers.Unconfined)
        assertEquals(1, backend.bodies.size)
        assertEquals(2, stored.size)

        backend.status = 200
        AbnormalAdManager.sendData(Dispatchers.Unconfined)
        waitFor { stored.isEmpty() }
        // There are three requests in all: the refused one, then one for each record once the
        // server accepts, since each batch holds a single record.
        assertEquals(3, backend.bodies.size)
        assertTrue(backend.bodies.all { JSONArray(it).length() == 1 })
    }
}
