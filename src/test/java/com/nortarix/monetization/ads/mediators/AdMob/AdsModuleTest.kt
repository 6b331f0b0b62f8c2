/*
 * Launches the game's launcher activity under Robolectric with a local ad-quality backend, and
 * checks the ads module end to end. It covers the native bridge, the banner, interstitial and
 * rewarded flows, the ad factory, and the SDK's init and blocking. Calls into the game are read
 * from Cocos2dxNative.calls() as "Class.method[args]" strings, and start clears them so each test
 * sees only its own. The SDK's log lines are read through their log tag, and private module fields
 * are reached by reflection. tearDown resets the static mediators and the app-open flag, since
 * tests change them and they outlive a test.
 */
package com.nortarix.monetization.ads.mediators.AdMob

import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.webkit.WebView
import android.widget.FrameLayout
import backend.AdQualityBackend
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.FullScreenAd
import com.google.android.gms.ads.ResponseInfo
import com.nortarix.global_module.EAdType
import com.nortarix.global_module.Logger
import com.nortarix.global_module.utils.SharedPreferncesManager
import com.nortarix.monetization.ads.AdFactory
import com.nortarix.monetization.ads.AdsModule
import com.nortarix.monetization.ads.GeoEdgeManager
import com.nortarix.monetization.ads.infrastructure.enums.EMediators
import craft.witch.bubbles.main.BubbleShooterOriginal
import org.cocos2dx.lib.Cocos2dxNative
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowSystemClock
import p.haeg.adapters.EngineTestSupport
import p.haeg.adapters.SdkState
import p.haeg.adapters.waitFor
import java.nio.file.Files
import java.time.Duration

/** The ads module as the launcher activity starts it, asked by the game's calls. */
@RunWith(RobolectricTestRunner::class)
class AdsModuleTest {
    private var backend: AdQualityBackend? = null
    private lateinit var controller: ActivityController<BubbleShooterOriginal>
    private lateinit var module: AdsModule
    private val calls get() = Cocos2dxNative.calls()
    /**
     * The messages logged under the SDK manager's tag, in order. Tests wait on them and count
     * them.
     */
    private val geoEdgeLog get() = ShadowLog.getLogsForTag("nortarix_geo_edge").map { it.msg }

    /**
     * Reads a field declared on the object's own class. A field that only a superclass declares is
     * not found, and the call throws.
     */
    private fun Any.field(name: String): Any? = javaClass.getDeclaredField(name).apply { isAccessible = true }.get(this)
    /**
     * Runs everything queued on the paused main looper, such as posted show and remove work.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    /**
     * Commits the flag synchronously, so the next call under test already reads the new value.
     */
    private fun flag(key: String, value: Boolean) = SharedPreferncesManager.getInstance().edit().putBoolean(key, value).commit()

    @Before
    fun setUp() {
        // An earlier start's SDK init may still be running; its answer would reach this start's listener.
        waitFor { !SdkState.initializing.get() }
        EngineTestSupport.start()
        Logger.setJavaLogFlagEnable(true)
    }

    @After
    fun tearDown() {
        backend?.stop()
        Logger.setJavaLogFlagEnable(false)
        AdMobAppOpenManager.getIsShowingAd().set(false)
        AdsModule.mBannerMediator = EMediators.ADMOB
        AdsModule.mInterstitialMediator = EMediators.ADMOB
        AdsModule.mRvMediator = EMediators.ADMOB
    }

    /** Launches the game with the ad-quality backend serving its configs (or none) and waits for the SDK's answer. */
    private fun start(configs: Boolean = true): BubbleShooterOriginal {
        // An empty temporary folder makes the backend serve no configs, which makes the SDK's init
        // fail.
        val folder = if (configs) AdQualityBackend.FILES else Files.createTempDirectory("none").toFile()
        backend = AdQualityBackend(folder, 0).also { EngineTestSupport.backend(it.baseUrl) }
        controller = Robolectric.buildActivity(BubbleShooterOriginal::class.java).setup()
        module = controller.get().field("mAdsModule") as AdsModule
        // Waits for the SDK's init log line, whether success or failure, before the ads are
        // checked.
        waitFor { geoEdgeLog.any { it.startsWith("GeoEdge SDK") } }
        // With configs, the test waits until a rewarded ad, a loaded interstitial and a loaded
        // banner are all present.
        if (configs) waitFor { AdsModule.hasVideoAd() && interstitial().isLoaded && banner().isLoaded }
        // Clears the native calls made during launch.
        calls.clear()
        return controller.get()
    }

    private fun banner() = module.field("mBanner") as AdMobBanner
    private fun interstitial() = module.field("mInterstitial") as AdMobInterstitial

    @Test
    fun bridgeHandsTheGameToTheModulesAndRunsTheQueuedNativeCalls() {
        val activity = start()
        val bridge = AdsModule.sBridge
        assertSame(activity, bridge.activity)
        assertSame(activity.mActivityContentView, bridge.activityContentView)
        assertSame(activity, bridge.context)
        assertNotNull(bridge.bgDrawable)
        assertNotNull(bridge.fireBaseAnalyticsInstance)
        assertSame(SharedPreferncesManager.getInstance(), bridge.sharedPreferncesInstance)
        assertTrue(bridge.isCocosLoaded)
        assertTrue(bridge.hasVideoAd())

        bridge.addToNativeMethodsQueue(AdsModule::class.java.name, "nativeBannerIsShowing", arrayOf(Int::class.java), arrayOf(7))
        bridge.addToNativeMethodsQueue(AdsModule::class.java.name, "noSuchMethod", arrayOf(), arrayOf())
        bridge.addToNativeMethodsQueue(AdsModule::class.java.name, "nativeInterstitialDismissed", arrayOf(), arrayOf())
        // The game is loaded, so queued calls run at once. The unknown method name is dropped
        // without an entry, leaving only the two real methods with their arguments.
        assertEquals(listOf("AdsModule.nativeBannerIsShowing[7]", "AdsModule.nativeInterstitialDismissed[]"), calls)
    }

    @Test
    fun bannerShowsAtTheBottomInItsPopupMonitoredByGeoEdgeAndIsRemovedPausedAndResumed() {
        // Set before start, so the banner request carries npa as the string "1" in the AdMob
        // adapter's extras.
        flag("npa", true)
        val activity = start()
        val banner = banner()
        AdsModule.showBanner()
        idle()
        val popup = banner.popUpWindow
        assertTrue(popup.isShowing)
        val adView = (popup.contentView as FrameLayout).getChildAt(0) as AdView
        assertEquals(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, (adView.layoutParams as FrameLayout.LayoutParams).gravity)
        val windowParams = popup.contentView.rootView.layoutParams as WindowManager.LayoutParams
        // The window's y puts the banner's top one banner height above the bottom of the decor
        // view. For example, a 1920 px decor and a 150 px banner give y = 1770.
        assertEquals(activity.window.decorView.height - banner.height, windowParams.y)
        assertEquals(listOf("AdsModule.nativeBannerIsShowing[${banner.height}]"), calls)
        // The AdView's listener now comes from the SDK's adapter package, which shows that the
        // banner is being monitored.
        assertTrue(adView.adListener!!.javaClass.name.startsWith("p.haeg.adapters"))
        assertEquals("1", banner.getAdRequest().getNetworkExtrasBundle(AdMobAdapter::class.java)!!.getString("npa"))

        AdsModule.removeBanner()
        assertFalse(popup.isShowing)
        // Removing the banner hides the popup and makes the AdView invisible; it is not detached.
        assertEquals(View.INVISIBLE, adView.visibility)

        // A paused banner's load is answered once the activity resumes.
        controller.pause()
        banner.load()
        idle()
        // The load is still in progress after the queue has been drained while the activity is
        // paused.
        assertTrue(banner.isLoading)
        controller.resume()
        idle()
        assertFalse(banner.isLoading)
    }

    @Test
    fun interstitialShowsThroughTheGeoEdgeHolderAndTheGameHearsEachDismissal() {
        start()
        val interstitial = interstitial()
        AdsModule.showInterstitial()
        idle()
        assertTrue(interstitial.isShowing)
        // Asked again while it shows: the game is told at once that it was dismissed.
        AdsModule.showInterstitial()
        // The second request is answered synchronously, with one dismissal call before any idle.
        assertEquals(1, calls.size)
        // Closing the ad on screen dismisses the ad that is really showing, which adds the second
        // dismissal.
        FullScreenAd.closeAdOnScreen()
        idle()
        assertFalse(interstitial.isShowing)
        assertEquals(List(2) { "AdsModule.nativeInterstitialDismissed[]" }, calls)
        // Each dismissal is followed by a reload.
        waitFor { interstitial.isLoaded }

        // An app-open ad on screen blocks it.
        AdMobAppOpenManager.getIsShowingAd().set(true)
        AdsModule.showInterstitial()
        idle()
        assertFalse(interstitial.isShowing)
        // With an app-open ad showing, the interstitial is not shown, and the game still hears a
        // dismissal as the third call.
        assertEquals(3, calls.size)
    }

    @Test
    fun loadedInterstitialLoadsAgainOnlyWhenExpiredWithExpiryOnOrFakeNoFill() {
        start()
        val interstitial = interstitial()
        interstitial.load()
        assertFalse(interstitial.isLoading)
        // The interstitial is loaded at t = 0, and at 59 min the load is skipped. At 60 min it is
        // still skipped while the expiry flag is off, and a load starts once the flag is on. So a
        // loaded ad expires after 60 min, but only when the flag allows it.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(59))
        interstitial.load()
        assertFalse(interstitial.isLoading)
        ShadowSystemClock.advanceBy(Duration.ofMinutes(1))
        flag("expiration_for_interstitials_active", false)
        interstitial.load()
        assertFalse(interstitial.isLoading)
        flag("expiration_for_interstitials_active", true)
        interstitial.load()
        assertTrue(interstitial.isLoading)

        waitFor { !interstitial.isLoading }
        flag("fake_no_fill_main_interstitial", true)
        // The fake no-fill flag makes a loaded interstitial count as not loaded, so load starts
        // again.
        assertFalse(interstitial.isLoaded)
        interstitial.load()
        assertTrue(interstitial.isLoading)
    }

    @Test
    fun rewardedVideoShowsAndTheGameIsToldItEarnedTheReward() {
        start()
        AdsModule.showRewardedVideo()
        idle()
        // Showing uses up the rewarded ad, and none is available until the reload.
        assertFalse(AdsModule.hasVideoAd())
        FullScreenAd.closeAdOnScreen()
        idle()
        // Closing the shown ad tells the game that the reward was earned (true).
        assertEquals(listOf("AdsModule.nativeRewardedVideoClosed[true]"), calls)
        waitFor { AdsModule.hasVideoAd() }
    }

    @Test
    fun adFactoryMakesTheAdsOfTheModulesMediators() {
        // Without configs nothing loads, so the factory is exercised on its own.
        val activity = start(configs = false)
        assertTrue(AdFactory.createBanner(activity, module, false) is AdMobBanner)
        // No banner is made when the third argument is true.
        assertNull(AdFactory.createBanner(activity, module, true))
        // This pattern of arguments, false, true, false, yields an INTERSTITIAL_EXIT ad.
        assertEquals(EAdType.INTERSTITIAL_EXIT, AdFactory.createInterstitial(activity, module, false, true, false).adType)
        assertTrue(AdFactory.createRewardedVideo(activity, module, false) is AdMob_RewardedVideo)
        // Both NONE and APPLOVIN give no ads of any of the three kinds.
        for (mediator in listOf(EMediators.NONE, EMediators.APPLOVIN)) {
            AdsModule.mBannerMediator = mediator
            AdsModule.mInterstitialMediator = mediator
            AdsModule.mRvMediator = mediator
            assertNull(AdFactory.createBanner(activity, module, false))
            assertNull(AdFactory.createInterstitial(activity, module, false, false, false))
            assertNull(AdFactory.createRewardedVideo(activity, module, false))
        }
    }

    @Test
    fun geoEdgeInitCreatesAndLoadsTheAdsOnceAndLogsTheAdsItBlocksByType() {
        start()
        assertTrue(GeoEdgeManager.isActiveInFireBase())
        // A second init logs success again, but the ads are created and loaded only once.
        module.geoEdge.initializeSdk()
        waitFor { geoEdgeLog.count { it == "GeoEdge SDK initialized successfully" } == 2 }
        assertEquals(1, geoEdgeLog.count { it == "Creating and loading ads" })

        // A banner served through a network GeoEdge follows, showing a blocklisted page.
        val app = RuntimeEnvironment.getApplication()
        val view = object : AdView(app) {
            override fun getResponseInfo() = ResponseInfo("com.google.ads.mediation.fyber.FyberMediationAdapter", emptyList())
        }
        view.addView(WebView(app).apply { loadUrl("https://cdn.blocked-ads.example/ad.html") })
        view.setAdUnitId("banner-unit")
        // The view is handed over before its load, so the load itself is watched. The blocked
        // report then names the ad unit.
        module.geoEdge.monitorBanner(view)
        view.loadAd(AdRequest.Builder().build())
        waitFor { geoEdgeLog.any { it.startsWith("banner blocked-->\n") && "Ad Unit id - [banner-unit]" in it } }
    }

    @Test
    fun failedGeoEdgeInitIsLoggedAndLeavesNoAdsForTheGame() {
        start(configs = false)
        // The failure log carries the SDK's own reason text.
        assertTrue(geoEdgeLog.contains("GeoEdge SDK failed to initialize reason is [The SDK failed to initialize because of an internal error]"))
        assertFalse(AdsModule.hasVideoAd())
        AdsModule.showBanner()
        AdsModule.showInterstitial()
        AdsModule.showRewardedVideo()
        // With no ads, showBanner makes no call into the game. The interstitial and rewarded
        // requests answer at once, with a dismissal and with an unearned close (false).
        assertEquals(listOf("AdsModule.nativeInterstitialDismissed[]", "AdsModule.nativeRewardedVideoClosed[false]"), calls)
    }

    @Test
    fun withGeoEdgeOffTheAdsAreMadeAndLoadedAtOnce() {
        // With the flag off, the module has no SDK holder, and the ads load without waiting for
        // any init.
        flag("geo_edge_active", false)
        controller = Robolectric.buildActivity(BubbleShooterOriginal::class.java).setup()
        module = controller.get().field("mAdsModule") as AdsModule
        assertNull(module.geoEdge)
        waitFor { AdsModule.hasVideoAd() && interstitial().isLoaded }
        // No SDK log line appears at all.
        assertTrue(geoEdgeLog.none { it.startsWith("GeoEdge SDK") })
        // With no GeoEdge holder, the loaded interstitial itself is shown.
        AdsModule.showInterstitial()
        idle()
        assertTrue(interstitial().isShowing)
    }
}
