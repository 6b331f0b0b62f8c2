/*
 * Checks what the application's creation sets up before any activity exists, then launches the
 * game activity and checks the globals it publishes. Robolectric builds the application from the
 * manifest before the test body runs, so the first block reads the state left by that start with
 * default preferences. The test then sets two preferences and calls onCreate again to reach the
 * paths they switch on.
 */
package craft.witch.bubbles.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;


import com.appsflyer.AppsFlyerLib;
import com.nortarix.global_module.Logger;
import com.nortarix.global_module.crashhandler.CrashHandler;
import com.nortarix.global_module.crashhandler.handlers.AppCrashHandler;
import com.nortarix.global_module.utils.SharedPreferncesManager;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void applicationSetsUpItsServicesAndTheLauncherResumes() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof CarnivalApplication);
        assertTrue(SharedPreferncesManager.isInitialised());
        assertFalse(Logger.isLoggingEnabled());
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof AppCrashHandler);
        assertEquals(BubbleShooterOriginal.class, CrashHandler.getInstance().getConfiguration().getHomeActivity());
        // A thread named ANRhandler must be running, and it is found by scanning every live
        // thread.
        assertTrue(Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().equals("ANRhandler")));
        assertFalse(AppsFlyerLib.getInstance().isStarted());

        BubbleShooterOriginal activity = Robolectric.buildActivity(BubbleShooterOriginal.class).setup().get();
        assertSame(activity, BubbleShooterOriginal._activity);
        assertSame(activity, Cocos2dxActivity.getContext());
        assertTrue(BubbleShooterOriginal.isCocos2dxLoaded);
        // The stored content view is the window's android.R.id.content frame.
        assertEquals(android.R.id.content, activity.mActivityContentView.getId());
        assertTrue(activity.mActivityContentView.isShown());

        // With both preferences set, the next start logs and starts AppsFlyer.
        SharedPreferncesManager.getInstance().edit()
                .putBoolean("logging_enabled", true).putBoolean("appsflyer_enabled", true).commit();
        ((CarnivalApplication) app).onCreate();
        assertTrue(Logger.isLoggingEnabled());
        assertTrue(AppsFlyerLib.getInstance().isStarted());
    }
}
