/*
 * Stand-in for the Google Mobile Ads response of one mediation adapter: its class name, and its
 * error when it gave no ad.
 */
package com.google.android.gms.ads;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class AdapterResponseInfo {

    @NonNull
    private final String mAdapterClassName;
    @Nullable
    private final AdError mAdError;

    public AdapterResponseInfo(@NonNull String adapterClassName, @Nullable AdError adError) {
        mAdapterClassName = adapterClassName;
        mAdError = adError;
    }

    @NonNull
    public String getAdapterClassName() {
        return mAdapterClassName;
    }

    @Nullable
    public AdError getAdError() {
        return mAdError;
    }
}
