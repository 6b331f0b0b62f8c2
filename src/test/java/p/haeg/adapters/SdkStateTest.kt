/*
 * Tests SdkState's static helpers: ad state lookup and removal over the watched publisherAds list,
 * interstitial state decided by the attached network handler and the blocklist, the time-limit
 * check, and the crash handler. The fake Ad implements PublisherAd with a fixed ad object and
 * state and records whether release was called. Ads are watched by adding them to
 * SdkState.publisherAds. State getters look ads up by format and by the object passed in. The
 * crash test installs SdkState's handler on top of a recording handler and restores the previous
 * handler in finally.
 */
package p.haeg.adapters

import android.widget.FrameLayout
import com.appharbr.sdk.configuration.AHSdkConfiguration
import com.appharbr.sdk.engine.AdSdk
import com.appharbr.sdk.engine.AdStateResult
import com.appharbr.sdk.engine.adformat.AdFormat
import com.appharbr.sdk.engine.mediators.admob.interstitial.AHAdMobInterstitialAd
import com.appharbr.sdk.storage.AHStorage
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.interstitial.InterstitialAd
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The SDK state helpers. */
@RunWith(RobolectricTestRunner::class)
class SdkStateTest {
    /**
     * Returns a fixed ad and state and only records release, so the test can see which removals
     * reached which ad.
     */
    private class Ad(override val adFormat: AdFormat, private val ad: Any, private val state: AdStateResult) : PublisherAd {
        var released = false
        override fun getAd() = ad
        override fun getAdState() = state
        override fun release() {
            released = true
        }
    }

    @Before
    fun setUp() = EngineTestSupport.start()

    @Test
    fun statesAndRemovalFollowTheWatchedAds() {
        val interstitial = Any()
        val rewarded = Any()
        val banner = FrameLayout(RuntimeEnvironment.getApplication())
        val ads = listOf(
            Ad(AdFormat.INTERSTITIAL, interstitial, AdStateResult.BLOCKED),
            Ad(AdFormat.REWARDED, rewarded, AdStateResult.VERIFIED),
            Ad(AdFormat.BANNER, banner, AdStateResult.VERIFIED)
        )
        // Adding to publisherAds is what makes SdkState aware of these ads.
        ads.forEach { SdkState.publisherAds.add(it) }

        assertEquals(AdStateResult.BLOCKED, SdkState.getInterstitialState(interstitial))
        assertEquals(AdStateResult.VERIFIED, SdkState.getRewardedState(rewarded))
        // Lookups are per format: the rewarded object through the interstitial getter gives
        // UNKNOWN, as does null.
        assertEquals(AdStateResult.UNKNOWN, SdkState.getInterstitialState(rewarded))
        assertEquals(AdStateResult.UNKNOWN, SdkState.getInterstitialState(null))

        SdkState.removeInterstitial(interstitial)
        SdkState.removeBannerViews(listOf(banner))
        // removeInterstitial released only the interstitial and removeBannerViews only the banner,
        // while the rewarded ad stays unreleased.
        assertEquals(listOf(true, false, true), ads.map { it.released })
        // A removed ad also drops out of the lookups.
        assertEquals(AdStateResult.UNKNOWN, SdkState.getInterstitialState(interstitial))

        SdkState.removeRewarded(rewarded)
        assertEquals(AdStateResult.UNKNOWN, SdkState.getRewardedState(rewarded))
        assertTrue(ads[1].released)
    }

    @Test
    fun interstitialStateFollowsTheHandlerOfTheLoadedAd() {
        // Stores a blocklist with a single domain and loads it, so that the response URLs below
        // are judged against it.
        EngineTestSupport.storeBlocklist(JSONObject().put("domains", JSONObject().put("blocked-ads.example", 1)))
        AhConfig.blocklistService.loadFromStorage()
        val holder = AHAdMobInterstitialAd()
        // The wrapper is added to publisherAds so that getInterstitialState(holder) can find it
        // through its holder.
        val wrapper = InterstitialWrapper(EventsBridge(), null, holder, null).also { SdkState.publisherAds.add(it) }
        // AdMob serves this ad itself, so no network handler follows it.
        InterstitialAd.load(RuntimeEnvironment.getApplication(), "unit", AdRequest.Builder().build(), wrapper.getAdLoadCallback())
        // The load completes asynchronously, so the test waits until the holder has the ad.
        waitFor { holder.adMobInterstitialAd != null }
        assertEquals(AdStateResult.UNKNOWN, SdkState.getInterstitialState(holder))

        // A Mintegral ad, with the handler its mediated load gets, and the response it came with.
        fun mintegralAdState(response: String): AdStateResult {
            val ad = Any()
            val data = MediatorExtraData(AdSdk.ADMOB, ad, "unit").also { it.response = response }
            // Replaces the wrapper's handler with a MINTEGRAL handler on the wrapper's event bus,
            // attached to an ad whose data carries the given response.
            wrapper.networkHandler = AdNetworkHandlerFactory.create(AdSdk.MINTEGRAL, AdFormat.INTERSTITIAL,
                AdViewSession(EventsBridge(), data, ad, wrapper.eventBus))!!.apply { attach(ad) }
            return SdkState.getInterstitialState(holder)
        }
        assertEquals(AdStateResult.VERIFIED, mintegralAdState("https://clean.example/ad"))
        // "cdn.blocked-ads.example" is expected to be BLOCKED, so a subdomain of a listed domain
        // matches it.
        assertEquals(AdStateResult.BLOCKED, mintegralAdState("https://cdn.blocked-ads.example/ad"))
    }

    @Test
    fun noTimeLimitWithoutALimitOrWithTheFeatureOff() {
        // Runs once with f.fcs.e on and once with it off, storing and reloading the config each
        // time.
        for (featureOn in listOf(true, false)) {
            val config = EngineTestSupport.sdkConfig()
            config.getJSONObject("f").put("fcs", JSONObject().put("e", featureOn))
            EngineTestSupport.storeSdkConfig(config)
            AhConfig.sdkConfigStore.loadFromStorage()
            // The publisher's configuration gives no limit (0).
            SdkState.configuration = AHSdkConfiguration.Builder("key").build()
            // Either way there is no time limit, because the publisher configuration built from
            // only a key sets none.
            assertFalse(SdkState.hasTimeLimit())
        }
    }

    @Test
    fun sdkCrashesAreKeptThenSentAndAppCrashesGoOn() {
        // Collects the bodies posted to sdk_report.
        val server = ReportServer("sdk_report")
        val seen = mutableListOf<Throwable>()
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        // The recorder set here is the handler SdkState's handler is expected to pass every crash
        // on to.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> seen.add(e) }
        try {
            // Installed after the recorder, so that the recorder is the handler it wraps.
            SdkState.installExceptionHandler()
            val handler = Thread.getDefaultUncaughtExceptionHandler()!!
            // Builds an exception whose only stack frame names the given class, which is what
            // separates app crashes from SDK crashes here.
            fun crash(frameClass: String) = IllegalStateException(frameClass)
                .apply { stackTrace = arrayOf(StackTraceElement(frameClass, "run", "F.kt", 1)) }

            handler.uncaughtException(Thread.currentThread(), crash("com.game.Main"))
            // A crash whose frame is outside the SDK's package is not saved.
            assertNull(AHStorage.getInstance().getString(CrashReporter.SAVED_EXCEPTION_KEY, null))
            handler.uncaughtException(Thread.currentThread(), crash("p.haeg.adapters.DynamicPoller"))
            // Both crashes still reached the recorder, so app and SDK crashes alike go on to the
            // previous handler.
            assertEquals(2, seen.size)

            // onFinish is expected to send the saved crash as an SDK_EXCEPTION report and then
            // clear it from storage.
            SdkState.exceptionListener.onFinish()
            val report = JSONObject(server.bodies.single())
            assertEquals("SDK_EXCEPTION", report.getString("type"))
            assertTrue(report.getString("message").contains("p.haeg.adapters.DynamicPoller"))
            assertNull(AHStorage.getInstance().getString(CrashReporter.SAVED_EXCEPTION_KEY, null))
        } finally {
            // Restoring the handler in finally keeps the recorder from outliving this test even
            // when an assertion fails.
            Thread.setDefaultUncaughtExceptionHandler(previous)
            server.stop()
        }
    }
}
