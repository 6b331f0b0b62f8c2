/*
 * Lazily creates one shared instance that reads an on/off switch from a stored boolean preference
 * and starts the AppsFlyer SDK for an application; starting does not check the switch, so callers
 * test isEnabled first.
 */
package craft.witch.bubbles.analytics;

import android.app.Application;

import com.appsflyer.AppsFlyerLib;
import com.nortarix.global_module.utils.SharedPreferncesManager;

/**
 * Starts AppsFlyer attribution when the "appsflyer_enabled" preference is set.
 */
public class AppsFlyerAnalytics {

    private static AppsFlyerAnalytics sInstance;

    public static synchronized AppsFlyerAnalytics getInstance() {
        if (sInstance == null) {
            sInstance = new AppsFlyerAnalytics();
        }
        return sInstance;
    }

    public boolean isEnabled() {
        // False while the preference has never been written.
        return SharedPreferncesManager.getBool("appsflyer_enabled", false);
    }

    public void initAppsFlyer(Application application) {
        AppsFlyerLib.getInstance().start(application);
    }
}
