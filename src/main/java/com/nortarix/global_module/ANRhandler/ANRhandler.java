package com.nortarix.global_module.ANRhandler;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.nortarix.global_module.Logger;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Supervises the main looper for ANRs on a thread of its own (see ANRhandlerRunnable).
 */
public class ANRhandler {

    public static boolean isActive = true;

    private static final String TAG = "nortarix_anr";
    /** Seconds the main looper has to answer, and seconds between two checks. */
    private static final int TIMEOUT_CHECK = 5;
    private static final int CHECK_INTERVAL = 5;

    private static ANRhandlerRunnable sSupervisor;

    /** Starts the supervision, or resumes it when its loop is still running. */
    public static synchronized void create() {
        if (sSupervisor == null) {
            sSupervisor = new ANRhandlerRunnable(Looper.getMainLooper(), TIMEOUT_CHECK, CHECK_INTERVAL);
        }
        if (sSupervisor.isStopped()) {
            Thread thread = new Thread(sSupervisor, "ANRhandler");
            thread.setDaemon(true);
            thread.start();
        } else {
            sSupervisor.resume();
        }
    }

    public static void Log(String message) {
        Logger.logmsg(TAG, message);
    }

    /** Sends the ANR report to Firebase as the "anr_report" event. */
    public static void sendFirebaseEvent(String report) {
        Context context = Cocos2dxActivity.getContext();
        if (context == null) {
            Log("No context yet, ANR report not sent to Firebase");
            return;
        }
        Bundle params = new Bundle();
        params.putString("report", report);
        FirebaseAnalytics.getInstance(context).logEvent("anr_report", params);
    }
}
