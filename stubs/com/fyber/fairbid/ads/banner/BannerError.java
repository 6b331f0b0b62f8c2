/*
 * Stand-in for the Fyber FairBid banner error, by its message.
 */
package com.fyber.fairbid.ads.banner;

import androidx.annotation.NonNull;

public class BannerError {

    @NonNull
    private final String mErrorMessage;

    public BannerError(@NonNull String errorMessage) {
        mErrorMessage = errorMessage;
    }

    @NonNull
    @Override
    public String toString() {
        return mErrorMessage;
    }
}
