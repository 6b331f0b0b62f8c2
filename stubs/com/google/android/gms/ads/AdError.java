/*
 * Stand-in for the Google Mobile Ads error given to the app when an ad fails: a code and a message.
 */
package com.google.android.gms.ads;

import androidx.annotation.NonNull;

public class AdError {

    private final int mCode;
    @NonNull
    private final String mMessage;

    public AdError(int code, @NonNull String message) {
        mCode = code;
        mMessage = message;
    }

    public int getCode() {
        return mCode;
    }

    @NonNull
    public String getMessage() {
        return mMessage;
    }

    @NonNull
    @Override
    public String toString() {
        return "AdError(" + mCode + ", " + mMessage + ")";
    }
}
