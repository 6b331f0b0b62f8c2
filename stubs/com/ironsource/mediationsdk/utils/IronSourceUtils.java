/*
 * Stand-in for the IronSource SDK utilities; the ad-quality engine reads the SDK version.
 */
package com.ironsource.mediationsdk.utils;

import androidx.annotation.NonNull;

public final class IronSourceUtils {

    private IronSourceUtils() {
    }

    @NonNull
    public static String getSDKVersion() {
        return "7.5.0";
    }
}
