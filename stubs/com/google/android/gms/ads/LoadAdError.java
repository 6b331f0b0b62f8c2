/*
 * Stand-in for the Google Mobile Ads error given to a load callback when no ad could be loaded.
 */
package com.google.android.gms.ads;

import androidx.annotation.NonNull;

public class LoadAdError extends AdError {

    public LoadAdError(int code, @NonNull String message) {
        super(code, message);
    }
}
