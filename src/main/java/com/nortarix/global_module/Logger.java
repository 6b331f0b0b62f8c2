package com.nortarix.global_module;

import android.util.Log;

import java.util.Locale;

/**
 * Logging shared by the game's modules. Messages go to android.util.Log, under each of their tags,
 * only while logging is enabled.
 */
public class Logger {

    /** Extra tags of the static and the on-exit interstitials. */
    public static final String INTER_STATIC = "AdMobAds_Interstitial_static";
    public static final String INTER_EXIT = "AdMobAds_Interstitial_exit";

    public static boolean sLoggingEnabled;

    public static void setJavaLogFlagEnable(boolean enabled) {
        sLoggingEnabled = enabled;
    }

    public static boolean isLoggingEnabled() {
        return sLoggingEnabled;
    }

    /**
     * Logs under one tag. The message is a String.format pattern when arguments are given, else it
     * is logged as it is.
     */
    public static void logmsg(String tag, String format, Object... args) {
        logmsg(new String[]{tag}, format, args);
    }

    public static void logmsg(String[] tags, String format, Object... args) {
        if (!sLoggingEnabled || tags == null) {
            return;
        }
        String message = args.length == 0 ? format : String.format(Locale.getDefault(), format, args);
        for (String tag : tags) {
            Log.i(tag, message);
        }
    }

    /** Logs under each tag, prefixed with the simple name of the calling class. */
    public static void logmsg(Class<?> caller, String[] tags, String message) {
        logmsg(tags, "[%s] %s", caller.getSimpleName(), message);
    }
}
