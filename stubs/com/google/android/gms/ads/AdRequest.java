/*
 * Stand-in for the Google Mobile Ads ad request. Nothing serves it here, so the extras added for
 * network adapters are not kept.
 */
package com.google.android.gms.ads;

import android.os.Bundle;

import androidx.annotation.NonNull;

public class AdRequest {

    /** The code of the load error given for a request that can't be served, such as an empty ad unit id. */
    public static final int ERROR_CODE_INVALID_REQUEST = 1;

    private AdRequest() {
    }

    /** The load error for an empty ad unit id. */
    @NonNull
    static LoadAdError emptyAdUnitIdError() {
        return new LoadAdError(ERROR_CODE_INVALID_REQUEST, "Invalid request: the ad unit id is empty.");
    }

    public static class Builder {

        @NonNull
        public Builder addNetworkExtrasBundle(@NonNull Class<?> adapterClass, @NonNull Bundle networkExtras) {
            return this;
        }

        @NonNull
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
