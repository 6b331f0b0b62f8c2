/*
 * Runs the engine's MINTEGRAL interstitial handler against a Robolectric MBRewardVideoActivity
 * whose content view holds an exoplayer. It checks that an audible player is muted and reported to
 * the ad_report endpoint, and that an already muted one is not reported. setUp enables the f.aps
 * feature in the stored config, refreshes AutoPlayState and marks the SDK initialized. tearDown
 * undoes each of these so that later tests see the default config. showAd builds a fresh activity
 * and a handler, attaches the handler to the ad and then signals display, and returns the list
 * that collects the player durations published on the bus.
 */
package p.haeg.adapters

import android.content.Context
import android.os.Looper
import android.view.View
import com.appharbr.sdk.engine.AdSdk
import com.appharbr.sdk.engine.adformat.AdFormat
import com.mbridge.msdk.playercommon.exoplayer2.SimpleExoPlayer
import com.mbridge.msdk.reward.player.MBRewardVideoActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf

/** An ad's player is found and muted; an unmuted one gets the auto-play-sound report. */
@RunWith(RobolectricTestRunner::class)
class PlayerMutingTest {
    /**
     * Holds the player as a field of a view inside the activity, where the handler has to find it.
     */
    private class PlayerView(context: Context, val player: SimpleExoPlayer) : View(context)

    /**
     * Kept between showAd calls so that the previous activity can be paused and stopped before the
     * next one is built.
     */
    private var activity: ActivityController<MBRewardVideoActivity>? = null

    private lateinit var backend: ReportServer
    /**
     * Dispatchers.Unconfined runs bus subscribers on the posting thread, and SupervisorJob keeps
     * one failing child from cancelling the scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Unconfined)

    @Before
    fun setUp() {
        EngineTestSupport.start()
        backend = ReportServer("ad_report")
        // Stores the default SDK config with f.aps.e set to true, so the refresh below sees the
        // auto-play-sound feature as on.
        EngineTestSupport.storeSdkConfig(EngineTestSupport.sdkConfig().put("f", JSONObject().put("aps", JSONObject().put("e", true))))
        AhConfig.sdkConfigStore.loadFromStorage()
        AutoPlayState.refresh()
        SdkState.initialized.set(true)
    }

    @After
    fun tearDown() {
        // Restores the default config and refreshes AutoPlayState so that the aps flag does not
        // carry over to later tests in the same process.
        backend.stop()
        SdkState.initialized.set(false)
        EngineTestSupport.storeSdkConfig()
        AhConfig.sdkConfigStore.loadFromStorage()
        AutoPlayState.refresh()
    }

    /** Shows a Mintegral interstitial whose player activity holds [player], through the engine's handler. */
    private fun showAd(player: SimpleExoPlayer): MutableList<Any?> {
        // On the first call activity is still null, and the safe calls skip the pause and stop.
        activity?.pause()?.stop()
        activity = Robolectric.buildActivity(MBRewardVideoActivity::class.java).setup()
        activity!!.get().setContentView(PlayerView(activity!!.get(), player))
        val ad = Any()
        val bus = EventBus(scope)
        val durations = mutableListOf<Any?>()
        bus.subscribe<Any?>(AdEvent.onPlayerDurationReady) { durations += it }
        // The session names AdSdk.ADMOB as mediator while the handler is for MINTEGRAL; the report
        // checked below carries the handler's network and the session's unit id.
        val handler = AdNetworkHandlerFactory.create(AdSdk.MINTEGRAL, AdFormat.INTERSTITIAL,
            AdViewSession(EventsBridge(), MediatorExtraData(AdSdk.ADMOB, ad, "unit-1"), ad, bus))!!
        // attach comes before onAdDisplayed, so the handler knows the ad before it is told the ad
        // is shown.
        handler.attach(ad)
        handler.onAdDisplayed(ad)
        return durations
    }

    @Test
    fun unmutedPlayerIsMutedAndReported() {
        // Volume is left at the player's default and playback is requested, so the player counts
        // as playing with sound.
        val player = SimpleExoPlayer(30_000).apply { setPlayWhenReady(true) }
        val durations = showAd(player)

        // The report is posted asynchronously, so the test polls until the server has a body
        // before it checks the volume.
        waitFor { backend.bodies.isNotEmpty() }
        assertEquals(0f, player.volume)
        // The 30_000 given to the player comes back exactly once, as a Long, through
        // onPlayerDurationReady.
        assertEquals(listOf<Any?>(30_000L), durations)
        val report = JSONObject(backend.bodies.single())
        assertEquals("unit-1", report.getString("unit_id"))
        assertEquals(AdFormat.INTERSTITIAL.id, report.getInt("ad_format"))
        assertEquals(AdSdk.MINTEGRAL.id, report.getInt("ad_network"))
    }

    @Test
    fun playerWaitingToPlayIsMutedOnceReadyAndAMutedOneIsNotReported() {
        val waiting = SimpleExoPlayer(5_000)
        showAd(waiting)
        // Idling the main looper lets the handler run its display work while this player is not
        // yet set to play.
        shadowOf(Looper.getMainLooper()).idle()
        // Requesting playback only now checks that the handler mutes and reports a player that
        // starts after the ad was displayed.
        waiting.setPlayWhenReady(true)
        waitFor { backend.bodies.size == 1 }
        assertEquals(0f, waiting.volume)

        // Already muted before display, so no auto-play-sound report is expected for this player.
        val muted = SimpleExoPlayer(5_000).apply { volume = 0f; setPlayWhenReady(true) }
        val durations = showAd(muted)
        // The duration event shows the handler has processed this player, and only then does the
        // report count still being 1 prove that no report was sent.
        waitFor { durations.isNotEmpty() }
        assertEquals(1, backend.bodies.size)
    }
}
