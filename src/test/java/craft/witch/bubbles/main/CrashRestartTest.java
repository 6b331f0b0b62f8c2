/*
 * Calls the default uncaught-exception handler that the application installed at start, directly
 * on the test thread. It then checks that the handler starts the home activity from the
 * application with FLAG_ACTIVITY_NEW_TASK, which a context that is not an activity needs in order
 * to start one.
 */
package craft.witch.bubbles.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CrashRestartTest {

    @Test
    public void uncaughtExceptionRestartsTheHomeActivityInANewTask() {
        Application app = RuntimeEnvironment.getApplication();
        Thread.getDefaultUncaughtExceptionHandler()
                .uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));

        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(BubbleShooterOriginal.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
