package craft.witch.bubbles;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.nortarix.global_module.Logger;

import craft.witch.bubbles.main.BubbleShooterOriginal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The start (README): Robolectric creates the application from the manifest, then this launches
 * the launcher activity (create, start, resume), prints the app's log and the views on screen,
 * and stops.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void start() {
        System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName());
        // The app's own log is shown from here on, as with the "logging_enabled" preference set.
        Logger.setJavaLogFlagEnable(true);
        BubbleShooterOriginal activity = Robolectric.buildActivity(BubbleShooterOriginal.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("---- log ----");
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            System.out.println(item.tag + ": " + item.msg + (item.throwable == null ? "" : " " + item.throwable));
        }
        System.out.println("---- on screen: " + activity.getClass().getSimpleName()
                + (activity.isFinishing() ? " (finishing)" : " (resumed)") + " ----");
        printViews(activity.getWindow().getDecorView(), "");
    }

    private static void printViews(View view, String indent) {
        String id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
        System.out.println(indent + view.getClass().getSimpleName() + id + " " + view.getWidth() + "x" + view.getHeight()
                + (view.isShown() ? "" : " hidden"));
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printViews(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
