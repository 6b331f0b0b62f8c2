/*
 * Stand-in for the Google Mobile Ads version number.
 */
package com.google.android.gms.ads;

import androidx.annotation.NonNull;

import java.util.Locale;

/**
 * Joins the three numbers with dots using US digits, so 22, 1, 0 reads 22.1.0.
 */
public class VersionInfo {

    private final int mMajorVersion;
    private final int mMinorVersion;
    private final int mMicroVersion;

    public VersionInfo(int majorVersion, int minorVersion, int microVersion) {
        mMajorVersion = majorVersion;
        mMinorVersion = minorVersion;
        mMicroVersion = microVersion;
    }

    @NonNull
    @Override
    public String toString() {
        return String.format(Locale.US, "%d.%d.%d", mMajorVersion, mMinorVersion, mMicroVersion);
    }
}
