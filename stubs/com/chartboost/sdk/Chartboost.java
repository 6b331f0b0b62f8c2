/*
 * Stand-in for the Chartboost SDK entry point; the ad-quality engine reads its version.
 */
package com.chartboost.sdk;

import androidx.annotation.NonNull;

public final class Chartboost {

    private Chartboost() {
    }

    @NonNull
    public static String getSDKVersion() {
        return "9.3.1";
    }
}
