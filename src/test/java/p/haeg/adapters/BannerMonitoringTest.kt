/*
 * Exercises the banner adapters that sit between a mediation SDK's banner and the app. For AdMob,
 * the adapter puts its own proxy in as the view's AdListener and forwards each callback to the
 * app's listener. It creates a network handler, picked from the response's mediation adapter
 * class, on load, drops it on close, and puts the app's listener back on release. For Fyber, the
 * adapter's proxy BannerListener checks the container's WebView URL against the stored blocklist
 * when a banner shows. Robolectric's main looper is driven by hand so that queued callbacks run.
 */
package p.haeg.adapters

import android.os.Looper
import android.webkit.WebView
import android.widget.FrameLayout
import com.appharbr.sdk.engine.AdBlockReason
import com.appharbr.sdk.engine.adformat.AdFormat
import com.appharbr.sdk.engine.listeners.AHListener
import com.appharbr.sdk.engine.mediators.fyber.banner.FyberBannerWrapper
import com.fyber.fairbid.ads.ImpressionData
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.ResponseInfo
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Banner adapters forward the app's callbacks and start the network's handler. */
@RunWith(RobolectricTestRunner::class)
class BannerMonitoringTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = EngineTestSupport.start()

    /** An AdView whose ad was served through the named mediation adapter. */
    private class MediatedAdView(className: String) : AdView(RuntimeEnvironment.getApplication()) {
        // This class name decides the network handler: the Fyber adapter name yields a
        // FyberNetworkHandler, and the plain AdMob adapter name yields none.
        private val info = ResponseInfo(className, emptyList())
        override fun getResponseInfo() = info
    }

    private class RecordingListener : AdListener() {
        /**
         * Holds callback names in arrival order, so a callback that is dropped, repeated or
         * forwarded early shows up in the final list check.
         */
        val calls = mutableListOf<String>()
        override fun onAdClicked() { calls += "clicked" }
        override fun onAdLoaded() { calls += "loaded" }
        override fun onAdOpened() { calls += "opened" }
        override fun onAdClosed() { calls += "closed" }
    }

    /**
     * Polls for up to five seconds, each round sleeping 10 ms and then running everything queued
     * on the Robolectric main looper. On timeout it returns quietly, and the caller's next
     * assertion fails.
     */
    private fun idleUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!condition() && System.currentTimeMillis() < end) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    @Test
    fun adMobAdapterForwardsCallbacksStartsTheNetworkHandlerAndRestoresTheListener() {
        val view = MediatedAdView("com.google.ads.mediation.fyber.FyberMediationAdapter").apply { setAdUnitId("unit-1") }
        val appListener = RecordingListener()
        view.adListener = appListener
        val adapter = AdMobBannerAdapter(EventsBridge(), null, view)
        // The adapter takes over the view's listener slot at construction, so the test drives
        // every callback through view.adListener rather than through the app listener.
        assertSame(adapter.adListenerProxy, view.adListener)

        view.adListener!!.onAdClicked()
        view.adListener!!.onAdLoaded()
        // The app hears of the load only once the handler is set up in the background.
        assertEquals(listOf("clicked"), appListener.calls)
        idleUntil { "loaded" in appListener.calls }
        val handler = adapter.handler as FyberNetworkHandler
        assertEquals("unit-1", handler.getAdInfo().adUnitId)
        assertSame(view, handler.adViewSession.adView)

        view.adListener!!.onAdOpened()
        view.adListener!!.onAdClosed()
        idleUntil { "closed" in appListener.calls }
        assertNull(adapter.handler)

        adapter.release()
        // Release must put the app's own listener back. The list below also checks that each
        // callback reached the app exactly once and in order.
        assertSame(appListener, view.adListener)
        assertEquals(listOf("clicked", "loaded", "opened", "closed"), appListener.calls)
    }

    @Test
    fun networkWithoutBannerHandlerGetsNone() {
        val view = MediatedAdView("com.google.ads.mediation.admob.AdMobAdapter").apply { setAdUnitId("unit-2") }
        val appListener = RecordingListener()
        view.adListener = appListener
        val adapter = AdMobBannerAdapter(EventsBridge(), null, view)
        view.adListener!!.onAdLoaded()
        idleUntil { "loaded" in appListener.calls }
        assertNull(adapter.handler)
    }

    @Test
    fun fyberBannerShowingABlocklistedDomainIsBlockedOnce() {
        // The blocklist names a bare domain while the WebView loads from a subdomain of it, and
        // the test expects that URL to count as a match.
        EngineTestSupport.storeBlocklist(JSONObject().put("domains", JSONObject().put("bad-ads.example", 1)))
        AhConfig.blocklistService.loadFromStorage()
        val container = FrameLayout(app)
        val webView = WebView(app).apply { loadUrl("https://cdn.bad-ads.example/creative.html") }
        container.addView(webView)
        val blocked = mutableListOf<Pair<String?, List<AdBlockReason>>>()
        val listener = object : AHListener {
            override fun onAdBlocked(adView: Any?, adUnitId: String?, adFormat: AdFormat, reasons: Array<AdBlockReason>) {
                blocked += adUnitId to reasons.toList()
            }
        }
        val adapter = FyberBannerAdapter(EventsBridge(), listener, FyberBannerWrapper("spot-7", container), null)
        val proxy = adapter.getProxyListener() as com.fyber.fairbid.ads.banner.BannerListener

        proxy.onShow("spot-9", ImpressionData())
        assertEquals("spot-9", adapter.handler!!.getAdInfo().placementId)
        // The block is reported under the wrapper's placement spot-7, while the handler records
        // spot-9 from the onShow call.
        assertEquals(listOf<Pair<String?, List<AdBlockReason>>>("spot-7" to listOf(AdBlockReason.BLOCKED_DOMAIN)), blocked)
        adapter.handler!!.onAdDisplayed(container)
        assertEquals(1, blocked.size)

        webView.loadUrl("https://good.example/creative.html")
        proxy.onShow("spot-9", ImpressionData())
        // Neither the displayed call nor a second show on a clean URL adds a block, so the count
        // stays at one.
        assertEquals(1, blocked.size)
    }
}
