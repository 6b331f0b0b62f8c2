/*
 * Checks the full-screen handlers that AdNetworkHandlerFactory creates for a network and format,
 * each built on an AdViewSession around a small ad object. setUp stores an SDK config with a
 * Chartboost tagVast key, loads it into the config store and then reloads the network registry, in
 * that order, so that the factory sees it. Events go through an Unconfined bus, so handler
 * reactions happen inside post and can be checked right after. The tests cover Chartboost's choice
 * by content, Mintegral's force close, AdColony's validation report, Vungle's ad id and WebView
 * search depth.
 */
package p.haeg.adapters

import android.app.Activity
import android.content.Intent
import android.webkit.WebView
import com.appharbr.sdk.adapter.DirectMediationAdNotVerifyReason
import com.appharbr.sdk.engine.AdSdk
import com.appharbr.sdk.engine.adformat.AdFormat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.lang.ref.WeakReference

/** Full-screen adapters, as AdNetworkHandlerFactory hands them out. */
@RunWith(RobolectricTestRunner::class)
class FullscreenAdaptersTest {
    /** A network's ad object: its content as the network keeps it. */
    private class NetworkAd(val content: String)
    /** An ad whose WebView is found two levels down. */
    private class Creative(val ref: WeakReference<WebView>)
    private class WebViewAd(val creatives: List<Creative>)

    /** Delivers events at once, on the posting thread. */
    private val eventBus = EventBus(CoroutineScope(Dispatchers.Unconfined))

    /**
     * Builds a session with the given ad, its extra data (AdMob with ad unit "unit" by default)
     * and an optional verification listener.
     */
    private fun session(ad: Any, data: MediatorExtraData = MediatorExtraData(AdSdk.ADMOB, ad, "unit"), listener: AdVerificationListener? = null) =
        AdViewSession(EventsBridge(), data, ad, eventBus, null, listener)

    @Before
    fun setUp() {
        EngineTestSupport.start()
        /**
         * Replacing adSdks leaves only the chartboost entry, whose tagVast key "<VAST" matches the
         * start of the VAST content used below.
         */
        EngineTestSupport.storeSdkConfig(EngineTestSupport.sdkConfig().put("adSdks", JSONObject()
            .put("chartboost", JSONObject().put("interstitial", JSONObject().put("tagVast", JSONObject().put("key", "<VAST"))))))
        AhConfig.sdkConfigStore.loadFromStorage()
        AdNetworkRegistry.getInstance().reload()
    }

    @Test
    fun chartboostInterstitialIsVastJsonOrMraidByTheDataInTheAd() {
        fun kind(content: String): Class<*> {
            val ad = NetworkAd(content)
            return AdNetworkHandlerFactory.create(AdSdk.CHARTBOOST, AdFormat.INTERSTITIAL, session(ad))!!.javaClass
        }
        // Expected choice: content holding the <VAST marker gives the VAST handler, a JSON
        // template gives the JSON handler, and HTML loading mraid.js gives the MRAID handler.
        assertEquals(ChartboostVastAd::class.java, kind("""{"adm":"<VAST version=\"3.0\"><Ad/></VAST>"}"""))
        assertEquals(ChartboostJsonAd::class.java, kind("""{"template":"card","body":"Play now"}"""))
        assertEquals(ChartboostMraidAd::class.java, kind("""<html><script src="mraid.js"></script></html>"""))
    }

    @Test
    fun mintegralForceClosesAnAdShownPastItsLimitUntilReleased() {
        val ad = NetworkAd("{}")
        val forceClosed = mutableListOf<Any?>()
        eventBus.subscribe<Any?>(AdEvent.onAdForceClosed) { forceClosed += it }
        val mintegral = AdNetworkHandlerFactory.create(AdSdk.MINTEGRAL, AdFormat.INTERSTITIAL, session(ad))!!
        // The handler reacts to the limit event only while attached. The posts before attach and
        // after release give nothing, and the post between them gives a single force close
        // carrying true.
        eventBus.post(AdEvent.onFullScreenAdExceededLimitDuration, 31_000L)
        mintegral.attach(ad)
        eventBus.post(AdEvent.onFullScreenAdExceededLimitDuration, 31_000L)
        mintegral.release()
        eventBus.post(AdEvent.onFullScreenAdExceededLimitDuration, 62_000L)
        assertEquals(listOf<Any?>(true), forceClosed)
    }

    @Test
    fun adColonyAdIsReportedAsValidatedOnlyOnceItShows() {
        val ad = NetworkAd("{}")
        val data = MediatorExtraData(AdSdk.ADMOB, ad, "unit").apply { setAdId("ad-1") }
        val told = mutableListOf<Any>()
        val listener = object : AdVerificationListener {
            override fun onAdNotVerified(ad: Any, adFormat: AdFormat, reason: DirectMediationAdNotVerifyReason, adNetworkId: Int, adNetworkName: String, timestamp: Long) {
                told.addAll(listOf(ad, adFormat, reason, adNetworkName))
            }
        }
        val adColony = AdNetworkHandlerFactory.create(AdSdk.ADCOLONY, AdFormat.REWARDED, session(ad, data, listener))!!
        adColony.attach(ad)
        assertTrue(told.isEmpty())
        adColony.onAdDisplayed(ad)
        // The report carries the id set on the extra data, not the ad object, and names ADCOLONY
        // even though the extra data says AdMob.
        assertEquals(listOf("ad-1", AdFormat.REWARDED, DirectMediationAdNotVerifyReason.AD_VALIDATED_ON_DISPLAY, "ADCOLONY"), told)
    }

    @Test
    fun vungleAdIdIsThePlacementIdElseThePlacementTheAdActivityWasStartedWith() {
        val ad = NetworkAd("{}")
        val data = MediatorExtraData(AdSdk.ADMOB, ad, "unit")
        val vungle = VungleInterstitialAdapter(ad, data, AdController())
        val intent = Intent().putExtra("placementReferenceId", "vungle-placement")
        // While the extra data has no placement id, the id comes from the placementReferenceId
        // extra of the ad activity's intent; once a placement id is set, it takes over.
        vungle.setActivity(Robolectric.buildActivity(Activity::class.java, intent).create().get())
        assertEquals("vungle-placement", vungle.getAdId(ad))
        data.setPlacementId("mediation-placement")
        assertEquals("mediation-placement", vungle.getAdId(ad))
    }

    @Test
    fun rewardedInterstitialWebViewIsSoughtAsDeepAsItsFormatIsSet() {
        // The general depth md is 1, while the admob_rewarded_interstitial entry is 2. The WebView
        // sits under the creatives list and each creative's weak reference, and the test expects
        // it to be found and given the wrapper script.
        EngineTestSupport.storeSdkConfig(EngineTestSupport.sdkConfig().put("adSdks", JSONObject().put("admob", JSONObject()
            .put("rewardedinterstitial", JSONObject().put("wv", JSONObject().put("md", 1)
                .put("amd", JSONObject().put("admob_rewarded", 1).put("admob_rewarded_interstitial", 2)))))))
        AhConfig.sdkConfigStore.loadFromStorage()
        AdNetworkRegistry.getInstance().reload()
        AhConfig.wrapperScriptLoader.injectConfig("wrap();")
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val webView = WebView(activity).also { activity.setContentView(it) }
        val ad = WebViewAd(listOf(Creative(WeakReference(webView))))
        AdNetworkHandlerFactory.create(AdSdk.ADMOB, AdFormat.REWARDED_INTERSTITIAL, session(ad))!!.attach(ad)
        // Passes once the wrapper script injected above has been evaluated in the WebView that was
        // found.
        waitFor { shadowOf(webView).lastEvaluatedJavascript == "wrap();" }
    }
}
