package com.appharbr.sdk.configuration;

/**
 * The SDK's debug options: whether it runs as a debug build.
 */
public class AHSdkDebug {

    private final boolean debug;

    public AHSdkDebug(boolean debug) {
        this.debug = debug;
    }

    public boolean isDebug() {
        return debug;
    }
}
