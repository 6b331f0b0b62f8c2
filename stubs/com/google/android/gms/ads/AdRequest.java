/*
 * Stand-in for the Google Mobile Ads ad request: it keeps the extras added for each network
 * adapter. Nothing else serves it here.
 */
package com.google.android.gms.ads;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

public class AdRequest {

    /** The code of the load error given for a request that can't be served, such as an empty ad unit id. */
    public static final int ERROR_CODE_INVALID_REQUEST = 1;

    @NonNull
    private final Map<Class<?>, Bundle> mNetworkExtras;

    private AdRequest(@NonNull Map<Class<?>, Bundle> networkExtras) {
        mNetworkExtras = networkExtras;
    }

    /** The extras added for the given adapter class, null when none were. */
    @Nullable
    public Bundle getNetworkExtrasBundle(@NonNull Class<?> adapterClass) {
        return mNetworkExtras.get(adapterClass);
    }

    /** The load error for an empty ad unit id. */
    @NonNull
    static LoadAdError emptyAdUnitIdError() {
        return new LoadAdError(ERROR_CODE_INVALID_REQUEST, "Invalid request: the ad unit id is empty.");
    }

    public static class Builder {

        private final Map<Class<?>, Bundle> mNetworkExtras = new HashMap<>();

        @NonNull
        public Builder addNetworkExtrasBundle(@NonNull Class<?> adapterClass, @NonNull Bundle networkExtras) {
            mNetworkExtras.put(adapterClass, networkExtras);
            return this;
        }

        @NonNull
        public AdRequest build() {
            return new AdRequest(new HashMap<>(mNetworkExtras));
        }
    }
}
