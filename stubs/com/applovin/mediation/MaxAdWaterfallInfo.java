/*
 * Stand-in for the AppLovin MAX waterfall of an ad: the response of each network tried, in order.
 */
package com.applovin.mediation;

import androidx.annotation.NonNull;

import java.util.List;

public class MaxAdWaterfallInfo {

    @NonNull
    private final List<MaxNetworkResponseInfo> mNetworkResponses;

    public MaxAdWaterfallInfo(@NonNull List<MaxNetworkResponseInfo> networkResponses) {
        mNetworkResponses = networkResponses;
    }

    @NonNull
    public List<MaxNetworkResponseInfo> getNetworkResponses() {
        return mNetworkResponses;
    }
}
