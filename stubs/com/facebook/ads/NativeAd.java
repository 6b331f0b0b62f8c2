/*
 * Stand-in for a Meta Audience Network (Facebook) native ad with its creative type; unknown here,
 * so null (see NativeAdBase).
 */
package com.facebook.ads;

import androidx.annotation.Nullable;

public class NativeAd extends NativeAdBase {

    @Nullable
    public String getAdCreativeType() {
        return null;
    }
}
