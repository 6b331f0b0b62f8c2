/*
 * Stand-in for the Fyber Marketplace (Inneractive) SDK entry point; the ad-quality engine reads its
 * version.
 */
package com.fyber.inneractive.sdk.external;

import androidx.annotation.NonNull;

public final class InneractiveAdManager {

    private InneractiveAdManager() {
    }

    @NonNull
    public static String getVersion() {
        return "8.2.4";
    }
}
