/*
 * Application class that sets up process-wide services before any activity runs. Multidex is
 * installed at attach time. onCreate then sets up the shared preferences store, logging flags read
 * from the logging_enabled preference, a crash handler homed on the main activity, an optional ANR
 * handler, and AppsFlyer analytics when it is enabled.
 */
package craft.witch.bubbles.main;

import android.content.Context;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.nortarix.global_module.ANRhandler.ANRhandler;
import com.nortarix.global_module.Logger;
import com.nortarix.global_module.crashhandler.CrashHandler;
import com.nortarix.global_module.crashhandler.CrashHandlerConfiguration;
import com.nortarix.global_module.utils.SharedPreferncesManager;

import craft.witch.bubbles.analytics.AppsFlyerAnalytics;

public class CarnivalApplication extends MultiDexApplication {

    private static final String TAG = "CarnivalApplication";
    public AppsFlyerAnalytics _AppsFlyerAnalytics;
    /**
     * Enum used to identify a tracker.
     */
    public enum TrackerName {
        APP_TRACKER,
        GLOBAL_TRACKER,
    }

    public static int GENERAL_TRACKER = 0;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed in attachBaseContext so secondary dex files are available before onCreate runs
        // code that may live in them.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {

        super.onCreate();

        // Must run before both logging_enabled reads below, since they read from this store. The
        // flag is false when absent.
        SharedPreferncesManager.init(this);

        Logger.setJavaLogFlagEnable(SharedPreferncesManager.getBool("logging_enabled", false));

        // ----------------------- Init crash handler  ---------------------------------------------
        CrashHandlerConfiguration crashHandlerConfiguration = new CrashHandlerConfiguration.Builder(this)
                .setHomeActivity(BubbleShooterOriginal.class).build();
        // The crash handler is configured with BubbleShooterOriginal as its home activity.
        CrashHandler.getInstance().init(crashHandlerConfiguration);


        // The ANR handler is created only when its static isActive flag is true.
        if (ANRhandler.isActive) {
            ANRhandler.create();
        }

        Logger.sLoggingEnabled = SharedPreferncesManager.getBool("logging_enabled", false);
        _AppsFlyerAnalytics = AppsFlyerAnalytics.getInstance();

        // The SDK is initialised with this application only when isEnabled is true; otherwise the
        // only effect is a log line.
        if(_AppsFlyerAnalytics.isEnabled()) {
            Logger.logmsg("nortarix_appsflyer", "Carnival app asking to init AppsFlyer SDK");
            _AppsFlyerAnalytics.initAppsFlyer(this);

        } else {
            Logger.logmsg("nortarix_appsflyer", "AppsFlyer is not enabled");
        }
    }
}
