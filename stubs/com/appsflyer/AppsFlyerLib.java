/*
 * Stand-in for the AppsFlyer SDK (an attribution service that can't be had here): starting it is
 * logged and remembered; nothing is sent.
 */
package com.appsflyer;

import android.content.Context;
import android.util.Log;

public final class AppsFlyerLib {

    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    private boolean mStarted;

    private AppsFlyerLib() {
    }

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public void start(Context context) {
        Log.i("AppsFlyerLib", "started for " + context.getPackageName());
        mStarted = true;
    }

    public boolean isStarted() {
        return mStarted;
    }
}
