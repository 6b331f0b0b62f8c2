/*
 * Runs ANRhandlerRunnable on its own thread against three loopers: the paused main looper, which
 * never answers; a HandlerThread that answers at once; and one that stalls past the timeout and
 * then answers. Each test polls the supervisor's mReport, mReportSent and isStopped through
 * waitUntil. It then checks the report JSON, the analytics event that carries it, and whether a
 * restart activity was started.
 */
package com.nortarix.global_module.ANRhandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.nortarix.global_module.crashhandler.CrashHandler;
import com.nortarix.global_module.crashhandler.CrashHandlerConfiguration;

import craft.witch.bubbles.main.BubbleShooterOriginal;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class ANRhandlerRunnableTest {

    /**
     * Polls every 50 ms for up to 10 s. The condition is read once more after the loop, so a
     * success that arrives right at the deadline still passes; otherwise the test fails with
     * "timed out".
     */
    private static void waitUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    @Test
    public void stuckLooperGivesAReportAnEventAndARestart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Set up first, so that the restart checked below has a home activity to start.
        Robolectric.buildActivity(BubbleShooterOriginal.class).setup();
        List<Bundle> events = FirebaseAnalytics.getInstance(app).getLoggedEvents();
        // Only events logged after this count are searched, because the list may already hold
        // earlier ones.
        int eventsBefore = events.size();

        // The paused main looper never runs the posted callback: it does not answer.
        ANRhandlerRunnable supervisor = new ANRhandlerRunnable(Looper.getMainLooper(), 1, 1);
        new Thread(supervisor).start();
        // Stop is called as soon as the first report appears, so that no further check cycle
        // begins.
        waitUntil(() -> supervisor.mReport != null);
        supervisor.stop();

        JSONObject report = new JSONObject(supervisor.mReport);
        assertEquals("ANR Report", report.getString("title"));
        JSONArray stacks = report.getJSONArray("callstacks");
        JSONObject supervised = null;
        for (int i = 0; i < stacks.length(); i++) {
            if (stacks.getJSONObject(i).optBoolean("supervised")) {
                supervised = stacks.getJSONObject(i);
            }
        }
        // Under Robolectric the main looper runs on the test thread, so the supervised stack
        // carries this thread's name.
        assertEquals(Thread.currentThread().getName(), supervised.getString("name"));
        // Right after it appears, the report is not yet marked as sent. Its sending is confirmed
        // through the analytics event instead.
        assertFalse(supervisor.mReportSent);

        // The app's own supervisor may report too: look for this supervisor's report.
        String sent = supervisor.mReport;
        // Matching on the exact report text keeps an event from the app's own supervisor from
        // satisfying the wait.
        waitUntil(() -> events.stream().skip(eventsBefore).anyMatch(e -> sent.equals(e.getString("report"))));
        assertTrue(events.stream().anyMatch(e -> sent.equals(e.getString("report"))
                && "anr_report".equals(e.getString("event_name"))));
        // A looper that never answers leads to a restart of the home activity.
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(BubbleShooterOriginal.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The loop still ends after stop, even though the looper never answered.
        waitUntil(supervisor::isStopped);
    }

    @Test
    public void answeringLooperGivesNoReportAndStopEndsTheLoop() throws Exception {
        HandlerThread answering = new HandlerThread("answering");
        answering.start();
        ANRhandlerRunnable supervisor = new ANRhandlerRunnable(answering.getLooper(), 1, 1);
        // A supervisor that has not started running counts as stopped.
        assertTrue(supervisor.isStopped());
        new Thread(supervisor).start();
        // Waiting for run to begin before sleeping means the 2.5 s span covers more than one 1 s
        // check against the answering looper.
        waitUntil(() -> !supervisor.isStopped());
        Thread.sleep(2500);
        supervisor.stop();
        waitUntil(supervisor::isStopped);
        // An answering looper never leads to a report.
        assertNull(supervisor.mReport);
        answering.quit();
    }

    @Test
    public void looperThatAnswersSoonAfterTheTimeoutIsReportedButNotRestarted() throws Exception {
        // Restarts are told apart by the thread that asks for them (the app's own supervisor may ask too).
        List<Thread> restartsFrom = new CopyOnWriteArrayList<>();
        // startActivity only records the calling thread, so nothing really starts.
        // getApplicationContext returns the wrapper itself, so code that asks for the application
        // context still reaches the recorder.
        Context recording = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public Context getApplicationContext() {
                return this;
            }

            @Override
            public void startActivity(Intent intent) {
                restartsFrom.add(Thread.currentThread());
            }
        };
        // The crash handler is given the recording context, so any restart it asks for goes
        // through startActivity above.
        CrashHandler.getInstance().init(new CrashHandlerConfiguration.Builder(recording)
                .setHomeActivity(BubbleShooterOriginal.class).build());
        HandlerThread stalling = new HandlerThread("stalling");
        stalling.start();
        // Busy for 2.6 s: the check posted after 1 s misses its 1 s timeout, then is answered.
        new Handler(stalling.getLooper()).post(() -> {
            try {
                Thread.sleep(2600);
            } catch (InterruptedException ignored) {
            }
        });
        ANRhandlerRunnable supervisor = new ANRhandlerRunnable(stalling.getLooper(), 1, 1);
        Thread watchdog = new Thread(supervisor);
        // The watchdog thread is kept so that a restart it asks for can be told apart from one
        // asked for by the app's supervisor.
        watchdog.start();
        waitUntil(() -> supervisor.mReport != null);
        supervisor.stop();
        waitUntil(supervisor::isStopped);
        // A looper that answers late still yields a report, but this supervisor must not ask for a
        // restart.
        assertFalse(restartsFrom.contains(watchdog));
        stalling.quit();
    }
}
