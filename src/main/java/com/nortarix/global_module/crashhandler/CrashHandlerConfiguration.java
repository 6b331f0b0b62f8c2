/*
 * Immutable holder, filled through its Builder, of the application context and the activity class
 * that AppCrashHandler starts in a new task after a crash or an unresponsive app.
 */
package com.nortarix.global_module.crashhandler;

import android.app.Activity;
import android.content.Context;

/**
 * What the crash handler needs: the application context and the activity to restart after a crash.
 */
public class CrashHandlerConfiguration {

    private final Context mContext;
    private final Class<? extends Activity> mHomeActivity;

    private CrashHandlerConfiguration(Builder builder) {
        mContext = builder.mContext;
        mHomeActivity = builder.mHomeActivity;
    }

    public Context getContext() {
        return mContext;
    }

    public Class<? extends Activity> getHomeActivity() {
        return mHomeActivity;
    }

    public static class Builder {

        private final Context mContext;
        /**
         * Stays null if setHomeActivity is never called.
         */
        private Class<? extends Activity> mHomeActivity;

        public Builder(Context context) {
            // The application context is stored rather than the given one, so the configuration
            // can outlive any activity while the CrashHandler singleton holds it.
            mContext = context.getApplicationContext();
        }

        public Builder setHomeActivity(Class<? extends Activity> homeActivity) {
            mHomeActivity = homeActivity;
            return this;
        }

        public CrashHandlerConfiguration build() {
            return new CrashHandlerConfiguration(this);
        }
    }
}
