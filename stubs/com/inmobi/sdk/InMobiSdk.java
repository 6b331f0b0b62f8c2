/*
 * Stand-in for the InMobi SDK entry point; the ad-quality engine reads its version.
 */
package com.inmobi.sdk;

import androidx.annotation.NonNull;

public final class InMobiSdk {

    private InMobiSdk() {
    }

    @NonNull
    public static String getVersion() {
        return "10.5.7";
    }
}
