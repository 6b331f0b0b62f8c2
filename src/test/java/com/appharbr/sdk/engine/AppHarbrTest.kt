/*
 * Drives the SDK through its public facade under Robolectric, against a local backend that serves
 * config files from a folder. Each test records listener and incident callbacks as strings in
 * calls, in the order they arrive, and asserts on that list. setUp restarts the engine support and
 * clears the initialized flag, so every test begins uninitialized.
 */
package com.appharbr.sdk.engine

import android.app.Activity
import android.webkit.WebView
import backend.AdQualityBackend
import com.appharbr.sdk.configuration.AHSdkConfiguration
import com.appharbr.sdk.engine.adformat.AdFormat
import com.appharbr.sdk.engine.listeners.AHIncident
import com.appharbr.sdk.engine.listeners.OnAppHarbrInitializationCompleteListener
import com.appharbr.sdk.engine.mediators.admob.interstitial.AHAdMobInterstitialAd
import com.appharbr.sdk.engine.mediators.admob.rewarded.AHAdMobRewardedAd
import com.appharbr.sdk.storage.AHStorage
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.ResponseInfo
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import p.haeg.adapters.AhConfig
import p.haeg.adapters.EngineTestSupport
import p.haeg.adapters.SdkState
import p.haeg.adapters.waitFor
import java.io.File
import java.nio.file.Files

/** The SDK start through the facade, and the ads the publisher hands in. */
@RunWith(RobolectricTestRunner::class)
class AppHarbrTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val calls = mutableListOf<String>()
    /**
     * Created by initialize and stopped in tearDown. It stays null in tests that never call
     * initialize.
     */
    private var backend: AdQualityBackend? = null

    private val initListener = object : OnAppHarbrInitializationCompleteListener {
        override fun onSuccess() { calls += "success" }
        override fun onFailure(reason: InitializationFailureReason) { calls += "failure $reason" }
    }

    private val incident = object : AHIncident {
        override fun onAdBlocked(adView: Any?, adUnitId: String?, adFormat: AdFormat, reasons: Array<AdBlockReason>) {
            calls += "blocked $adUnitId ${reasons.toList()}"
        }

        override fun onAdIncident(adView: Any?, adUnitId: String?, adSdk: AdSdk?, creativeId: String?, adFormat: AdFormat,
                                  preRenderReasons: Array<AdBlockReason>, postRenderReasons: Array<AdBlockReason>) {}
    }

    @Before
    fun setUp() {
        EngineTestSupport.start()
        // Cleared so that an earlier test's start does not carry over into this test's assertions.
        SdkState.initialized.set(false)
    }

    @After
    fun tearDown() {
        backend?.stop()
    }

    private fun initialize(folder: File) {
        // The backend is built on the given folder, and its baseUrl is handed to the engine so
        // that the SDK's requests go to it.
        backend = AdQualityBackend(folder, 0).also { EngineTestSupport.backend(it.baseUrl) }
        AppHarbr.initialize(app, AHSdkConfiguration.Builder("key-1").build(), initListener)
        // Blocks until the init listener has answered, whether with success or failure.
        waitFor { calls.isNotEmpty() }
    }

    @Test
    fun initFetchesAndCachesTheConfigsAndTellsTheListenerOnce() {
        initialize(AdQualityBackend.FILES)
        // One more wait before checking the list, so that a second listener answer, if one came,
        // would show up in calls.
        waitFor { true }
        assertEquals(listOf("success"), calls)
        assertTrue(AppHarbr.isInitialized())
        val storage = AHStorage.getInstance()
        // The blocklist file is cached verbatim under its own name, and the SDK config and wrapper
        // script are cached as well. The in-memory blocklist and wrapper loader are then checked
        // against the same served data.
        assertEquals(File(AdQualityBackend.FILES, "bl_ge.txt").readText(), storage.getRawData("bl_ge.txt"))
        assertTrue(JSONObject(storage.getRawData("sdk_c.json")).getJSONObject("f").getJSONObject("ana").getBoolean("e"))
        assertTrue(storage.getRawData("wrapper.js").contains("#{cfg}"))
        assertTrue(AhConfig.blocklistService.domains.has("blocked-ads.example"))
        assertTrue(AhConfig.wrapperScriptLoader.getWrapperScript()!!.contains("\"autoMute\":false"))
    }

    @Test
    fun refusedConfigFailsTheInitButAnUnreachableBackendFallsBackToTheCache() {
        // Cached copies of all three configs are stored first, with a blocklist domain that the
        // backend never serves. cached.example can therefore only come from the cache.
        EngineTestSupport.storeSdkConfig()
        EngineTestSupport.storeBlocklist(JSONObject().put("domains", JSONObject().put("cached.example", 1)))
        AHStorage.getInstance().saveRawData("wrapper.js", "cached()", "ge_sdk_w_exist", "sdk_w_last_update")

        // An empty folder means the backend answers but has no configs to serve. The init fails
        // with INTERNAL_ERROR, and the cache does not rescue it.
        initialize(Files.createTempDirectory("empty").toFile())
        assertEquals(listOf("failure INTERNAL_ERROR"), calls)
        assertFalse(AppHarbr.isInitialized())

        calls.clear()
        // With the backend stopped, the request cannot reach it at all. The second start then
        // succeeds from the configs cached above.
        backend!!.stop()
        AppHarbr.initialize(app, AHSdkConfiguration.Builder("key-1").build(), initListener)
        waitFor { calls.isNotEmpty() }
        assertEquals(listOf("success"), calls)
        assertTrue(AhConfig.blocklistService.domains.has("cached.example"))
        assertEquals("cached()", AhConfig.wrapperScriptLoader.getWrapperScript())
    }

    @Test
    fun bannerCallbacksStillReachTheAppAndItsBlockedAdReachesTheIncident() {
        EngineTestSupport.storeBlocklist(JSONObject().put("domains", JSONObject().put("blocked-ads.example", 1)))
        // The blocklist is loaded before the banner is added, so the domain check already has its
        // data when the ad loads.
        AhConfig.blocklistService.loadFromStorage()
        // A banner served through a network the engine follows, showing a blocklisted page.
        val view = object : AdView(app) {
            override fun getResponseInfo() = ResponseInfo("com.google.ads.mediation.fyber.FyberMediationAdapter", emptyList())
        }
        // The page is on a subdomain of the blocklisted domain. The BLOCKED_DOMAIN result below
        // shows that a blocklist entry also covers its subdomains.
        view.addView(WebView(app).apply { loadUrl("https://cdn.blocked-ads.example/ad.html") })
        view.setAdUnitId("banner-unit")
        val appListener = object : AdListener() {
            override fun onAdLoaded() { calls += "loaded" }
        }
        view.adListener = appListener

        AppHarbr.addBannerView(AdSdk.ADMOB, view, incident)
        // addBannerView puts its own AdListener on the view. The app's listener is still called
        // through it, as the loaded entry below shows.
        assertNotSame(appListener, view.adListener)
        view.loadAd(AdRequest.Builder().build())
        waitFor { "loaded" in calls }
        // The incident is recorded before the app's onAdLoaded. The block decision is therefore
        // reported before the app hears about the load.
        assertEquals(listOf("blocked banner-unit [BLOCKED_DOMAIN]", "loaded"), calls)
    }

    @Test
    fun fullScreenAdsLoadedThroughTheReturnedCallbacksLandInTheirHoldersAndReachTheApp() {
        val interstitialHolder = AHAdMobInterstitialAd()
        val rewardedHolder = AHAdMobRewardedAd()
        var rewarded: RewardedAd? = null
        // addInterstitial and addRewardedAd return the load callbacks that the app must pass to
        // AdMob's load. The app's own callbacks are called through them.
        val interstitialCallback = AppHarbr.addInterstitial(AdSdk.ADMOB, interstitialHolder, object : InterstitialAdLoadCallback() {
            override fun onAdLoaded(ad: InterstitialAd) {
                calls += "interstitial loaded"
                ad.fullScreenContentCallback = object : FullScreenContentCallback() {
                    override fun onAdShowedFullScreenContent() { calls += "showed" }
                    override fun onAdDismissedFullScreenContent() { calls += "dismissed" }
                }
            }
        }, incident)
        val rewardedCallback = AppHarbr.addRewardedAd(AdSdk.ADMOB, rewardedHolder, object : RewardedAdLoadCallback() {
            override fun onAdLoaded(ad: RewardedAd) {
                rewarded = ad
            }
        }, incident)

        InterstitialAd.load(app, "inter-unit", AdRequest.Builder().build(), interstitialCallback)
        RewardedAd.load(app, "rewarded-unit", AdRequest.Builder().build(), rewardedCallback)
        waitFor { "interstitial loaded" in calls && rewarded != null }
        // The same RewardedAd object reaches both the app's callback and the holder.
        assertSame(rewarded, rewardedHolder.adMobRewardedAd)

        val interstitial = interstitialHolder.adMobInterstitialAd!!
        interstitial.show(Robolectric.buildActivity(Activity::class.java).get())
        waitFor { "showed" in calls }
        // Calls whatever content callback the ad holds after the show. The app's dismiss handler
        // is still reached through it.
        interstitial.fullScreenContentCallback!!.onAdDismissedFullScreenContent()
        assertEquals(listOf("interstitial loaded", "showed", "dismissed"), calls)
        // Once dismissed, the interstitial is no longer held by its holder.
        assertNull(interstitialHolder.adMobInterstitialAd)
    }
}
