/*
 * Checks the direct-mediation verifiers and AdNetworkHandlerFactory.resolveSdk.
 * BannerVerificationHandler is expected to reject an unsupported network with DO_NOT_WAIT and one
 * not-verified callback. For a supported one it attaches a network handler holding the banner, the
 * extras and the listener, and forwards onAdDisplayed to its event bus. RewardedAdVerifier, for a
 * supported network with no handler for the format, is expected to return DO_NOT_WAIT silently.
 * resolveSdk maps an adapter class name and a format to a network, or to null when no handler
 * exists for that format.
 */
package p.haeg.adapters

import android.widget.FrameLayout
import com.appharbr.sdk.adapter.DirectMediationAdNotVerifyReason
import com.appharbr.sdk.adapter.VerificationStatus
import com.appharbr.sdk.engine.AdSdk
import com.appharbr.sdk.engine.adformat.AdFormat
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Verifiers turn away unsupported networks and attach the network's handler otherwise. */
@RunWith(RobolectricTestRunner::class)
class VerifiersTest {
    /**
     * Records each not-verified callback as format, reason and network name, so that both the
     * callbacks and their absence can be checked.
     */
    private val notVerified = mutableListOf<Triple<AdFormat, DirectMediationAdNotVerifyReason, String>>()
    private val listener = object : AdVerificationListener {
        override fun onAdNotVerified(ad: Any, adFormat: AdFormat, reason: DirectMediationAdNotVerifyReason, adNetworkId: Int, adNetworkName: String, timestamp: Long) {
            notVerified += Triple(adFormat, reason, adNetworkName)
        }
    }

    @Before
    fun setUp() = EngineTestSupport.start()

    @Test
    fun bannerVerifierRejectsUnsupportedNetworkAndAttachesSupportedOnesHandler() {
        val verifier = BannerVerificationHandler(null, EventsBridge())
        val banner = FrameLayout(RuntimeEnvironment.getApplication())

        // UNITY is unsupported: the call returns DO_NOT_WAIT, reports AD_NETWORK_NOT_SUPPORTED
        // once and leaves adNetworkHandler null.
        val rejected = verifier.verifyAd(banner, "key", AdSdk.UNITY, "label", null, null, null, null, listener)
        assertEquals(VerificationStatus.DO_NOT_WAIT, rejected)
        assertEquals(listOf(Triple(AdFormat.BANNER, DirectMediationAdNotVerifyReason.AD_NETWORK_NOT_SUPPORTED, AdSdk.UNITY.getName())), notVerified)
        assertNull(verifier.adNetworkHandler)

        // FYBER is supported, so a handler is built and the extras map is passed through to it.
        val status = verifier.verifyAd(banner, "key", AdSdk.FYBER, "label", null, "line-a", "line-b", mapOf("spotId" to 5), listener)
        val handler = verifier.adNetworkHandler as FyberNetworkHandler
        // The returned status is expected to equal the handler's
        // isAdNetworkDiagnosingOnlyOnDisplay.
        assertEquals(handler.isAdNetworkDiagnosingOnlyOnDisplay, status)
        assertSame(banner, handler.adViewSession.adView)
        // The Int extra 5 is read back as the string "5".
        assertEquals("5", handler.getAdInfo().getExtraValue("spotId"))
        assertSame(listener, handler.adViewSession.adListener)
        // Still 1, so a supported network gets no not-verified callback.
        assertEquals(1, notVerified.size)

        val displayed = CountDownLatch(1)
        // Only counts events whose payload is this banner, so any other event on the bus cannot
        // satisfy the latch.
        verifier.eventBus.subscribe<Any?>(AdEvent.onAdDisplayed) { if (it === banner) displayed.countDown() }
        // Display is signalled through the verifier, and the latch gives the event up to 5 s to
        // reach the bus.
        verifier.onAdDisplayed(banner, "key", AdSdk.FYBER, "label", null, null, null, null, null)
        assertTrue(displayed.await(5, TimeUnit.SECONDS))
    }

    @Test
    fun supportedNetworkWithoutHandlerForTheFormatIsNotWaitedFor() {
        val verifier = RewardedAdVerifier(null, EventsBridge())
        // VUNGLE is a supported network, but no rewarded handler is attached, and no not-verified
        // callback is sent for it.
        val status = verifier.verifyAd(Any(), "ad-1", AdSdk.VUNGLE, "unit", null, null, null, null, listener)
        assertEquals(VerificationStatus.DO_NOT_WAIT, status)
        assertNull(verifier.adNetworkHandler)
        assertTrue(notVerified.isEmpty())
    }

    @Test
    fun networkIsResolvedFromTheAdapterClassAmongThoseWithAHandlerForTheFormat() {
        val google = "com.google.ads.mediation.admob.AdMobAdapter"
        // With the Google adapter class the mediator passed in is kept, GAM here and ADMOB on the
        // next line.
        assertEquals(AdSdk.GAM, AdNetworkHandlerFactory.resolveSdk(AdSdk.GAM, null, null, google, AdFormat.REWARDED_INTERSTITIAL))
        assertEquals(AdSdk.ADMOB, AdNetworkHandlerFactory.resolveSdk(AdSdk.ADMOB, null, null, google, AdFormat.REWARDED_INTERSTITIAL))
        // A Fyber adapter class resolves to FYBER for banners even under ADMOB.
        assertEquals(AdSdk.FYBER, AdNetworkHandlerFactory.resolveSdk(AdSdk.ADMOB, null, null, "com.fyber.FyberAdapter", AdFormat.BANNER))
        // The Google adapter for a banner gives null, as does a missing adapter class name on the
        // next line.
        assertNull(AdNetworkHandlerFactory.resolveSdk(AdSdk.ADMOB, null, null, google, AdFormat.BANNER))
        assertNull(AdNetworkHandlerFactory.resolveSdk(AdSdk.ADMOB, null, null, null, AdFormat.BANNER))
    }
}
