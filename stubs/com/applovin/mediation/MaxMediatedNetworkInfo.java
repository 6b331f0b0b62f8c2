/*
 * Stand-in for the AppLovin MAX description of a mediated network: its name and adapter class.
 */
package com.applovin.mediation;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class MaxMediatedNetworkInfo {

    @NonNull
    private final String mName;
    @Nullable
    private final String mAdapterClassName;

    public MaxMediatedNetworkInfo(@NonNull String name, @Nullable String adapterClassName) {
        mName = name;
        mAdapterClassName = adapterClassName;
    }

    @NonNull
    public String getName() {
        return mName;
    }

    @Nullable
    public String getAdapterClassName() {
        return mAdapterClassName;
    }
}
