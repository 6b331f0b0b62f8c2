package p.haeg.adapters

import android.os.Looper
import com.appharbr.sdk.engine.AdSdk
import com.appharbr.sdk.engine.adformat.AdFormat
import com.mbridge.msdk.playercommon.exoplayer2.SimpleExoPlayer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** S10: an ad's player is found and muted; an unmuted one gets the auto-play-sound report. */
@RunWith(RobolectricTestRunner::class)
class PlayerMutingTest {
    private class AdObject(val player: Any)

    private lateinit var backend: ReportServer
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Unconfined)

    @Before
    fun setUp() {
        EngineTestSupport.start()
        backend = ReportServer("ad_report")
        EngineTestSupport.storeSdkConfig(EngineTestSupport.sdkConfig().put("f", JSONObject().put("aps", JSONObject().put("e", true))))
        AhConfig.callbackService.loadFromStorage()
        AutoPlayState.refresh()
        SdkState.initialized.set(true)
    }

    @After
    fun tearDown() {
        backend.stop()
        SdkState.initialized.set(false)
        EngineTestSupport.storeSdkConfig()
        AhConfig.callbackService.loadFromStorage()
        AutoPlayState.refresh()
    }

    private fun showAd(player: SimpleExoPlayer): MutableList<Any?> {
        val muter = MintegralPlayerMuter(PlayerMuterParams(AdSdk.MINTEGRAL, AdFormat.INTERSTITIAL, AdDataType.JSON,
            scope, ReflectionId.UNCACHEABLE, sharedPrefKeyForStats = null))
        val bus = EventBus(scope)
        AdapterGroup(bus, scope, AdSdk.MINTEGRAL, AdFormat.INTERSTITIAL, null, muter)
        val durations = mutableListOf<Any?>()
        bus.subscribe<Any?>(AdEvent.onPlayerDurationReady) { durations += it }
        bus.post(AdEvent.onParamsReady, AdParams("unit-1", null))
        bus.post(AdEvent.AdPlayerDataReady, AdObject(player))
        return durations
    }

    @Test
    fun unmutedPlayerIsMutedAndReported() {
        val player = SimpleExoPlayer(30_000).apply { setPlayWhenReady(true) }
        val durations = showAd(player)

        waitFor { backend.bodies.isNotEmpty() }
        assertEquals(0f, player.volume)
        assertEquals(listOf<Any?>(30_000L), durations)
        assertEquals("unit-1", JSONObject(backend.bodies.single()).getString("unit_id"))
    }

    @Test
    fun playerWaitingToPlayIsMutedOnceReadyAndAMutedOneIsNotReported() {
        val waiting = SimpleExoPlayer(5_000)
        showAd(waiting)
        shadowOf(Looper.getMainLooper()).idle()
        waiting.setPlayWhenReady(true)
        waitFor { backend.bodies.size == 1 }
        assertEquals(0f, waiting.volume)

        val muted = SimpleExoPlayer(5_000).apply { volume = 0f; setPlayWhenReady(true) }
        val durations = showAd(muted)
        waitFor { durations.isNotEmpty() }
        assertEquals(1, backend.bodies.size)
    }
}
