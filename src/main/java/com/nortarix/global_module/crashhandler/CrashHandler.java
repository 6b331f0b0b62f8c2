/*
 * Keeps one shared crash configuration and installs AppCrashHandler, which reads it back from
 * here, so init must run before any crash or getConfiguration returns null.
 */
package com.nortarix.global_module.crashhandler;

import com.nortarix.global_module.crashhandler.handlers.AppCrashHandler;

/**
 * Installs the app's handler for uncaught exceptions and keeps its configuration.
 */
public class CrashHandler {

    private static final CrashHandler sInstance = new CrashHandler();

    private CrashHandlerConfiguration mConfiguration;

    public static CrashHandler getInstance() {
        return sInstance;
    }

    public void init(CrashHandlerConfiguration configuration) {
        mConfiguration = configuration;
        // The previous default handler is not kept or chained.
        Thread.setDefaultUncaughtExceptionHandler(new AppCrashHandler());
    }

    public CrashHandlerConfiguration getConfiguration() {
        return mConfiguration;
    }
}
