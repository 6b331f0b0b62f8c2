/*
 * Stand-in for the AppLovin MAX response of one network in a waterfall: the network, whether it
 * loaded an ad, and the credentials it was asked with.
 */
package com.applovin.mediation;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class MaxNetworkResponseInfo {

    public enum AdLoadState {
        AD_LOADED,
        FAILED_TO_LOAD
    }

    @NonNull
    private final MaxMediatedNetworkInfo mMediatedNetwork;
    @NonNull
    private final AdLoadState mAdLoadState;
    @Nullable
    private final Bundle mCredentials;

    public MaxNetworkResponseInfo(@NonNull MaxMediatedNetworkInfo mediatedNetwork, @NonNull AdLoadState adLoadState,
                                  @Nullable Bundle credentials) {
        mMediatedNetwork = mediatedNetwork;
        mAdLoadState = adLoadState;
        mCredentials = credentials;
    }

    @NonNull
    public MaxMediatedNetworkInfo getMediatedNetwork() {
        return mMediatedNetwork;
    }

    @NonNull
    public AdLoadState getAdLoadState() {
        return mAdLoadState;
    }

    @Nullable
    public Bundle getCredentials() {
        return mCredentials;
    }
}
