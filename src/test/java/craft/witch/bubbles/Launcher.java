package craft.witch.bubbles;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;

import com.appharbr.sdk.engine.AppHarbr;
import com.appharbr.sdk.storage.AHStorage;
import com.nortarix.global_module.Logger;
import com.nortarix.monetization.ads.AdsModule;

import craft.witch.bubbles.main.BubbleShooterOriginal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import backend.AdQualityBackend;
import p.haeg.adapters.EndPointManager;

/**
 * The start (README): Robolectric creates the application from the manifest, then this starts the
 * ad-quality backend stand-in and points the SDK's "ah_base_url" setting at it, launches the
 * launcher activity (create, start, resume), waits for the ads, shows the banner as the game
 * would, prints the app's log and the views on screen, and stops.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void start() throws Exception {
        System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName());
        AdQualityBackend backend = new AdQualityBackend(AdQualityBackend.FILES, 0);
        AppHarbr.setContext(RuntimeEnvironment.getApplication());
        AHStorage.getInstance().putString(EndPointManager.BASE_URL_KEY, backend.getBaseUrl());
        // The app's own log is shown from here on, as with the "logging_enabled" preference set.
        Logger.setJavaLogFlagEnable(true);
        BubbleShooterOriginal activity = Robolectric.buildActivity(BubbleShooterOriginal.class).setup().get();
        // The ad-quality SDK answers on the main looper; on success the ads are made and loaded.
        long end = System.currentTimeMillis() + 10000;
        while (!AdsModule.hasVideoAd() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // In place of the game's C++ half, which asks for the banner.
        AdsModule.showBanner();
        shadowOf(Looper.getMainLooper()).idle();
        backend.stop();

        System.out.println("---- log ----");
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            System.out.println(item.tag + ": " + item.msg + (item.throwable == null ? "" : " " + item.throwable));
        }
        System.out.println("---- on screen: " + activity.getClass().getSimpleName()
                + (activity.isFinishing() ? " (finishing)" : " (resumed)") + " ----");
        // Every window: the activity's, then pop-ups such as the banner's.
        for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
            printViews(WindowManagerGlobal.getInstance().getRootView(name), "");
        }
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
