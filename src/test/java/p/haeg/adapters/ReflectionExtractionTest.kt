/*
 * Tests the reflection tools that dig a target object, here a WebView or a player surface, out of
 * an ad object's field graph. The nested NetworkAd, Holder and Inner classes make the search pass
 * through a list and a WeakReference to reach it. The tests cover a search and a replay of its
 * stored path by field names, and WebViewExtractor evaluating the injected wrapper script after
 * both failed and successful searches. They also cover DynamicPoller retrying until its supplier
 * returns a value and storing how long that took, and AdPlayerPoller storing that time under the
 * player key only.
 */
package p.haeg.adapters

import android.app.Activity
import android.graphics.SurfaceTexture
import android.os.Looper
import android.view.TextureView
import android.webkit.WebView
import com.appharbr.sdk.engine.AdSdk
import com.appharbr.sdk.engine.adformat.AdFormat
import com.appharbr.sdk.storage.AHStorage
import com.google.android.gms.ads.AdActivity
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.lang.ref.WeakReference
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** Reflection search and extraction. */
@RunWith(RobolectricTestRunner::class)
class ReflectionExtractionTest {
    /**
     * Each of these classes adds one level between the ad and its WebView: a list element with a
     * sibling, then a WeakReference.
     */
    class Inner(val ref: WeakReference<Any>)
    class Holder(val items: List<Any>)
    class NetworkAd(val name: String, val holder: Holder)

    /** What an ad's player listens to its surface with. */
    private object PlayerListener : TextureView.SurfaceTextureListener {
        override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {}
        override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {}
        override fun onSurfaceTextureDestroyed(surface: SurfaceTexture) = true
        override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}
    }

    /**
     * The "text" string is a sibling in the list that the search has to pass over before it
     * reaches Inner.
     */
    private fun adWith(webView: WebView) = NetworkAd("ad", Holder(listOf("text", Inner(WeakReference(webView)))))

    @Before
    fun setUp() = EngineTestSupport.start()

    @Test
    fun webViewInsideAnAdIsFoundAndItsPathWalkedAgainByName() {
        val webView = WebView(RuntimeEnvironment.getApplication())
        // The search depth is 4, and the exact instance is expected back.
        assertSame(webView, ObjectGraphSearch.findObject(ReflectionId.ADCOLONY_REWARDED_WEBVIEW, WebView::class.java, adWith(webView), 4))

        // The path is stored by field names; a fresh provider walks it through another ad of the same shape.
        val other = WebView(RuntimeEnvironment.getApplication())
        val result = FieldPathSearch.find(
            ReflectionId.ADCOLONY_REWARDED_WEBVIEW, WebView::class.java, adWith(other), AdPathProvider(), null, true
        )
        assertTrue(result.isFound)
        // Same-instance checks prove the replayed path reached the new ad's WebView and not the
        // one from the first search.
        assertSame(other, result.value)
    }

    @Test
    fun requestsAfterAFailedOrASuccessfulSearchStillFindTheirWebViews() {
        // The script injected here is what the extractor is expected to evaluate in each WebView
        // it finds, as checked through lastEvaluatedJavascript.
        AhConfig.wrapperScriptLoader.injectConfig("wrap();")
        val extractor = WebViewExtractor()
        // The Unconfined dispatchers run the extraction inline on the calling thread until it
        // first suspends.
        fun call(ad: Any) = ExtractorCall(CoroutineScopeHolder.sharedScope, Dispatchers.Unconfined, Dispatchers.Unconfined,
            ReflectionId.UNCACHEABLE, WeakReference(ad), 4, JsWrapperFlow(), NetworkAd::class.java, "show")
        // This ad holds no WebView, so this search fails; the calls that follow check that a
        // failure does not stop later extractions.
        extractor.startExtraction(call(NetworkAd("empty", Holder(listOf("text")))))
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val webView = WebView(activity).also { activity.setContentView(it) }
        extractor.startExtraction(call(adWith(webView)))
        // Idling the main looper runs any JavaScript evaluation posted to it before the assertion.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("wrap();", shadowOf(webView).lastEvaluatedJavascript)

        // A second successful search with a new WebView checks that an earlier success does not
        // prevent a later one.
        val next = WebView(activity).also { activity.setContentView(it) }
        extractor.startExtraction(call(adWith(next)))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("wrap();", shadowOf(next).lastEvaluatedJavascript)
    }

    @Test
    fun pollerRetriesUntilFoundAndKeepsTheDuration() {
        val done = CountDownLatch(1)
        var calls = 0
        var found: String? = null
        // The numbers follow the poller settings order: a 10 ms first delay, a 2000 ms timeout and
        // a delay multiplier of 2; the "test" name shows up as the suffix of the storage key read
        // below.
        val params = DynamicPollerParams(10, 2000, 2, CoroutineScopeHolder.sharedScope, Dispatchers.Default, Dispatchers.Default, "test", "test")
        // The supplier returns null on the first two polls and "player" on the third, so calls
        // ends at 3.
        DynamicPoller.create(params, { if (++calls < 3) null else "player" }) {
            found = it
            done.countDown()
        }
        // The poller runs on Dispatchers.Default, so the test blocks on the latch for up to 5 s.
        assertTrue(done.await(5, TimeUnit.SECONDS))
        assertEquals("player", found)
        assertEquals(3, calls)

        var stored: String? = null
        // The duration is written after the result is delivered, so the test reads up to 50 times
        // with a 20 ms sleep after each read, about one second in all.
        repeat(50) { if (stored == null) stored = AHStorage.getInstance().getString("dynamic_poller_durations_test", null).also { Thread.sleep(20) } }
        // 10 + 10 + 20 ms of delays went by before the result, so the next poll starts later.
        assertTrue(Gson().fromJson(stored, DelayConfig::class.java).getDelay(10) >= 40)
        // With several durations, the first delay is their mean less one standard deviation: 200 - 81 ms.
        assertEquals(119, DelayConfig().apply { listOf(100L, 200L, 300L).forEach { addDuration(it) } }.getDelay(10))
    }

    @Test
    fun playerPolledInAKnownActivityKeepsItsDurationUnderThePlayerPollerKey() {
        // Turns on the aps feature and reloads the registry so that the AdMob config used below is
        // built with it.
        EngineTestSupport.storeSdkConfig(EngineTestSupport.sdkConfig().put("f", JSONObject().put("aps", JSONObject().put("e", true))))
        AhConfig.sdkConfigStore.loadFromStorage()
        AutoPlayState.refresh()
        AdNetworkRegistry.getInstance().reload()
        val activity = Robolectric.buildActivity(AdActivity::class.java).setup().get()
        // A TextureView with the player listener, in the content view of an AdActivity, is what
        // the activity and player pollers have to find.
        activity.setContentView(TextureView(activity).apply { surfaceTextureListener = PlayerListener })
        val config = AdNetworkRegistry.getInstance().getConfig(AdSdk.ADMOB, AdFormat.REWARDED_INTERSTITIAL) as AdMobRewardedInterstitialConfig
        val scope = CoroutineScopeHolder.newScope
        val bridge = JsonBridge(activity, MediatorExtraData(AdSdk.ADMOB, activity, "unit"), config, ReflectionId.UNCACHEABLE)
        AdPlayerPoller(config.activityDynamicPoller, config.exoplayerDynamicPoller, config.objectConfig, scope, EventBus(scope), bridge)
            .startPollers(activity, "known_activity", "known_activity_player")

        // Waits for the duration under the player key; the next line expects none under the
        // activity key, so only the player poller keeps its duration here.
        waitFor { AHStorage.getInstance().getString("dynamic_poller_durations_known_activity_player", null) != null }
        assertNull(AHStorage.getInstance().getString("dynamic_poller_durations_known_activity", null))
        // Restores the default config so that the aps flag does not reach later tests.
        EngineTestSupport.storeSdkConfig()
        AhConfig.sdkConfigStore.loadFromStorage()
        AutoPlayState.refresh()
    }
}
