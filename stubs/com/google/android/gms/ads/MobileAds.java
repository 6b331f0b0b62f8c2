/*
 * Stand-in for the Google Mobile Ads entry point; the engine reads its version.
 */
package com.google.android.gms.ads;

import androidx.annotation.NonNull;

public final class MobileAds {

    private MobileAds() {
    }

    @NonNull
    public static VersionInfo getVersion() {
        return new VersionInfo(22, 1, 0);
    }
}
