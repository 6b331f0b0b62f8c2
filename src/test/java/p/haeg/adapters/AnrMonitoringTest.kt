/*
 * Checks how ANRs become reports on a local report server. The first test gives Robolectric's
 * ActivityManager an ANR exit record with a thread dump, starts startAnrMonitoring and waits for
 * the one report body. The second calls reportThrowable with built AnrError values and counts the
 * report types. Each test starts the engine before creating the server, and the server is stopped
 * after every test.
 */
package p.haeg.adapters

import android.app.ActivityManager
import android.app.ApplicationExitInfo
import kotlinx.coroutines.Dispatchers
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivityManager.ApplicationExitInfoBuilder

/** The SDK's ANR monitoring. */
@RunWith(RobolectricTestRunner::class)
class AnrMonitoringTest {
    private lateinit var server: ReportServer

    @Before
    fun setUp() {
        EngineTestSupport.start()
        server = ReportServer("sdk_report")
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun anrFromExitReasonsIsReportedWithTheMainThreadExcerpt() {
        // Worked example of the expected excerpt: the message keeps only the "main" thread block,
        // from its header line through the Looper.loop frame. It drops the pid line above it and
        // the "Signal Catcher" block after the blank line, then ends with ProcessId = 42, the pid
        // given both here and to the exit record.
        val trace = "----- pid 42 -----\n\"main\" prio=5 tid=1 Blocked\n" +
                "  at android.os.MessageQueue.nativePollOnce(Native Method)\n" +
                "  at p.haeg.adapters.SdkState.start(SdkState.kt:85)\n" +
                "  at android.os.Looper.loop(Looper.java:1)\n\n\"Signal Catcher\" daemon\n"
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.getSystemService(ActivityManager::class.java)).addApplicationExitInfo(
            ApplicationExitInfoBuilder.newBuilder().setReason(ApplicationExitInfo.REASON_ANR).setPid(42)
                .setTraceInputStream(trace.byteInputStream()).build()
        )

        startAnrMonitoring(app, Dispatchers.Unconfined)

        waitFor { server.bodies.isNotEmpty() }
        val report = JSONObject(server.bodies.single())
        assertEquals("SDK_ANR", report.getString("type"))
        assertEquals("ANR", report.getString("tag"))
        val message = report.getString("message")
        assertTrue(message.startsWith("\"main\" prio=5") && message.contains("p.haeg.adapters.SdkState.start"))
        assertFalse(message.contains("Signal Catcher"))
        assertTrue(message.endsWith("at android.os.Looper.loop(Looper.java:1)\nProcessId = 42\n"))
    }

    /**
     * Builds an ANR whose message names the main thread's state and whose only stack frame belongs
     * to frameClass; these are the two inputs the sampling test varies.
     */
    private fun anr(state: String, frameClass: String) = AnrError(
        Throwable("\"main\" (state = $state)").apply { stackTrace = arrayOf(StackTraceElement(frameClass, "run", "F.kt", 1)) }
    )

    @Test
    fun runnableIsSkippedSdkFramesAlwaysReportedOthersSampled() {
        reportThrowable(anr("RUNNABLE", "p.haeg.adapters.SdkState"))
        repeat(3) { reportThrowable(anr("BLOCKED", "p.haeg.adapters.SdkState")) }
        // Expected outcome of these 204 calls: the RUNNABLE one gives no report, all three blocked
        // SDK-frame ones come back as SDK_ANR, and between 1 and 60 of the 200 app-frame ones come
        // back as APP_ANR.
        repeat(200) { reportThrowable(anr("BLOCKED", "com.game.Main")) }

        val types = server.bodies.map { JSONObject(it).getString("type") }
        assertEquals(3, types.count { it == "SDK_ANR" })
        assertTrue(types.count { it == "APP_ANR" } in 1..60)
    }
}
