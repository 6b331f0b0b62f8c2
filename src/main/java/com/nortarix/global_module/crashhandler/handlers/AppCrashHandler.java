package com.nortarix.global_module.crashhandler.handlers;

import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.util.Log;

import com.nortarix.global_module.crashhandler.CrashHandler;
import com.nortarix.global_module.crashhandler.CrashHandlerConfiguration;

/**
 * Uncaught-exception handler: reports the crash and restarts the home activity in a new task.
 */
public class AppCrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "AppCrashHandler";

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        restartTheAppAndReport(thread, throwable);
    }

    /**
     * Logs the report (the thread and throwable of a crash; both null when the ANR supervisor asks),
     * starts the configured home activity in a new task and ends this process.
     */
    public static void restartTheAppAndReport(Thread thread, Throwable throwable) {
        if (throwable == null) {
            Log.e(TAG, "App not responding, restarting");
        } else {
            Log.e(TAG, "Uncaught exception in thread " + thread.getName() + ", restarting", throwable);
        }
        CrashHandlerConfiguration configuration = CrashHandler.getInstance().getConfiguration();
        Context context = configuration.getContext();
        Intent intent = new Intent(context, configuration.getHomeActivity())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
        Process.killProcess(Process.myPid());
    }
}
