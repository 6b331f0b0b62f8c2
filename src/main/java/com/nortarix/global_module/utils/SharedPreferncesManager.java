/*
 * Static access to the preferences file named after the package plus _preferences, the same name
 * Android's default shared preferences use; init must run first.
 */
package com.nortarix.global_module.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Holds the app's default shared preferences once init has been called.
 */
public class SharedPreferncesManager {

    private static SharedPreferences sPreferences;

    public static void init(Context context) {
        Context app = context.getApplicationContext();
        sPreferences = app.getSharedPreferences(app.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public static boolean isInitialised() {
        return sPreferences != null;
    }

    public static SharedPreferences getInstance() {
        return sPreferences;
    }

    /**
     * Before init sPreferences is null, so this throws NullPointerException rather than returning
     * the default.
     */
    public static boolean getBool(String key, boolean defaultValue) {
        return sPreferences.getBoolean(key, defaultValue);
    }
}
