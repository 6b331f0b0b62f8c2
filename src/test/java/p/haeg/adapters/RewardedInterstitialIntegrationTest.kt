/*
 * Exercises the rewarded interstitial integration built by RewardedInterstitialFactory, against
 * load calls made through the Robolectric environment. A publisher load callback records each
 * callback name in calls, and on load it puts its own full-screen callback on the ad. The AdMob
 * path yields a RewardedInterstitialWrapper and the GAM path a RewardedInterstitialHandler. In
 * each case the integration's own load callback goes into load, the loaded ad is stored in the
 * holder, and a dismiss or a failed show releases the ad. The factory is also expected to reject
 * incomplete inputs with specific IntegrationException messages.
 */
package p.haeg.adapters

import android.os.Looper
import com.appharbr.sdk.engine.AdSdk
import com.appharbr.sdk.engine.mediators.admob.rewardedinterstitial.AHAdmobRewardedInterstitialAd
import com.appharbr.sdk.engine.mediators.gam.rewardedinterstitial.AHGAMRewardedInterstitialAd
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Rewarded interstitial integration (factory checks, wrapper, handler). */
@RunWith(RobolectricTestRunner::class)
class RewardedInterstitialIntegrationTest {
    /**
     * Shared by all callbacks, in order, so each test compares the whole sequence.
     */
    private val calls = mutableListOf<String>()

    /** The publisher's callbacks: it puts its own full-screen callback on the ad it is given. */
    private val publisher = object : RewardedInterstitialAdLoadCallback() {
        // The publisher replaces the ad's full-screen callback here, so the tests check that
        // release still happens with the publisher's own callback in place.
        override fun onAdLoaded(ad: RewardedInterstitialAd) {
            calls += "loaded"
            ad.fullScreenContentCallback = object : FullScreenContentCallback() {
                override fun onAdShowedFullScreenContent() { calls += "showed" }
                override fun onAdDismissedFullScreenContent() { calls += "dismissed" }
                override fun onAdFailedToShowFullScreenContent(adError: AdError) { calls += "failedToShow" }
            }
        }

        override fun onAdFailedToLoad(loadAdError: LoadAdError) { calls += "failedToLoad" }
    }

    @Before
    fun setUp() = EngineTestSupport.start()

    /**
     * Starts a load, then pumps the main looper every 10 ms until the named callback is recorded,
     * and fails with "no <name>" after 5 s.
     */
    private fun load(adUnitId: String, callback: RewardedInterstitialAdLoadCallback, until: String) {
        RewardedInterstitialAd.load(RuntimeEnvironment.getApplication(), adUnitId, AdRequest.Builder().build(), callback)
        val end = System.currentTimeMillis() + 5000
        while (until !in calls) {
            assertTrue("no $until", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    @Test
    fun admobWrapperKeepsTheLoadedAdForwardsItsCallbacksAndReleasesItOnDismiss() {
        val holder = AHAdmobRewardedInterstitialAd()
        val wrapper = RewardedInterstitialFactory.createIntegration(AdSdk.ADMOB, EventsBridge(), holder, publisher, null)
                as RewardedInterstitialWrapper
        // The integration's load callback is passed to load, not the publisher's, and the
        // integration is expected to forward "loaded" to the publisher.
        load("rewarded-unit", wrapper.getAdLoadCallback(), until = "loaded")

        // The holder is expected to receive the loaded ad.
        val ad = holder.rewardedInterstitialAd!!
        assertTrue(wrapper.networkHandler is AdmobRewardedInterstitialAdapter)
        val onAd = ad.fullScreenContentCallback!!
        // The ad carries the publisher's callback, which differs from the wrapper's own non-null
        // callback.
        assertTrue(onAd !== wrapper.fullScreenContentCallback && wrapper.fullScreenContentCallback != null)
        onAd.onAdShowedFullScreenContent()
        // Calling the publisher's callback for show and dismiss is enough for the forwarding and
        // release checked below.
        onAd.onAdDismissedFullScreenContent()

        assertEquals(listOf("loaded", "showed", "dismissed"), calls)
        // After dismiss the holder, the ad's callback and the network handler are all cleared.
        assertNull(holder.rewardedInterstitialAd)
        assertNull(ad.fullScreenContentCallback)
        assertNull(wrapper.networkHandler)
    }

    @Test
    fun gamHandlerForwardsALoadFailureAndReleasesTheAdOnAFailedShow() {
        val holder = AHGAMRewardedInterstitialAd()
        val handler = RewardedInterstitialFactory.createIntegration(AdSdk.GAM, EventsBridge(), holder, publisher, null)
                as RewardedInterstitialHandler
        // An empty ad unit id is expected to fail the load; "failedToLoad" is forwarded and the
        // holder stays empty.
        load("", handler.getAdLoadCallback(), until = "failedToLoad")
        assertNull(holder.rewardedInterstitialAd)

        load("gam-unit", handler.getAdLoadCallback(), until = "loaded")
        val ad = holder.rewardedInterstitialAd!!
        // GAM gets a plain AdNetworkAdapter, while AdMob gets AdmobRewardedInterstitialAdapter.
        assertTrue(handler.networkHandler is AdNetworkAdapter)
        // A failed show is expected to release the ad, just as a dismiss does.
        ad.fullScreenContentCallback!!.onAdFailedToShowFullScreenContent(AdError(0, "no activity"))

        assertEquals(listOf("failedToLoad", "loaded", "failedToShow"), calls)
        assertNull(holder.rewardedInterstitialAd)
        assertNull(ad.fullScreenContentCallback)
    }

    @Test
    fun factoryRejectsIncompleteIntegrationsNamingWhatIsMissing() {
        // Returns null when creation succeeds and the exception's message when it throws
        // IntegrationException.
        fun failure(adSdk: AdSdk, ad: Any?, callback: Any?) = try {
            RewardedInterstitialFactory.createIntegration(adSdk, EventsBridge(), ad, callback, null)
            null
        } catch (e: IntegrationException) {
            e.message
        }
        // With both inputs null the message names the listener, so the callback is checked before
        // the ad instance; messages are compared word for word.
        assertEquals("AdMob Rewarded Ad Integration must have 'RewardedInterstitialAdLoadCallback' listener",
            failure(AdSdk.ADMOB, null, null))
        assertEquals("AdMob Rewarded Ad Integration must have 'AHAdmobRewardedInterstitialAd' instance",
            failure(AdSdk.ADMOB, null, publisher))
        assertEquals("GAM Rewarded Ad Integration must have 'RewardedAdLoadCallback' listener",
            failure(AdSdk.GAM, AHGAMRewardedInterstitialAd(), null))
        assertEquals("GAM Rewarded Ad Integration must have 'AHGAMRewardedInterstitialAd' instance",
            failure(AdSdk.GAM, null, publisher))
        // A network that is neither AdMob nor GAM fails with the unexpected value message even
        // when both inputs are present.
        assertEquals("Unexpected value: APPLOVIN", failure(AdSdk.APPLOVIN, AHAdmobRewardedInterstitialAd(), publisher))
    }
}
