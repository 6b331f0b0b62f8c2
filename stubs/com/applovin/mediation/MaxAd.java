/*
 * Stand-in for an ad loaded by AppLovin MAX: its ad unit, the network that served it, its size,
 * its native content (null for other formats) and the waterfall tried. What the stand-in doesn't
 * know (creative, DSP, placements, revenue) is absent.
 */
package com.applovin.mediation;

import android.util.Size;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.applovin.mediation.nativeAds.MaxNativeAd;

public class MaxAd {

    @NonNull
    private final String mAdUnitId;
    @NonNull
    private final String mNetworkName;
    @NonNull
    private final Size mSize;
    @Nullable
    private final MaxNativeAd mNativeAd;
    @NonNull
    private final MaxAdWaterfallInfo mWaterfall;

    public MaxAd(@NonNull String adUnitId, @NonNull String networkName, @NonNull Size size,
                 @Nullable MaxNativeAd nativeAd, @NonNull MaxAdWaterfallInfo waterfall) {
        mAdUnitId = adUnitId;
        mNetworkName = networkName;
        mSize = size;
        mNativeAd = nativeAd;
        mWaterfall = waterfall;
    }

    @NonNull
    public String getAdUnitId() {
        return mAdUnitId;
    }

    @NonNull
    public String getNetworkName() {
        return mNetworkName;
    }

    @NonNull
    public Size getSize() {
        return mSize;
    }

    @Nullable
    public MaxNativeAd getNativeAd() {
        return mNativeAd;
    }

    @NonNull
    public MaxAdWaterfallInfo getWaterfall() {
        return mWaterfall;
    }

    @Nullable
    public String getCreativeId() {
        return null;
    }

    @Nullable
    public String getAdReviewCreativeId() {
        return null;
    }

    @Nullable
    public String getDspId() {
        return null;
    }

    @Nullable
    public String getDspName() {
        return null;
    }

    @Nullable
    public String getNetworkPlacement() {
        return null;
    }

    @Nullable
    public String getPlacement() {
        return null;
    }

    public double getRevenue() {
        return 0;
    }

    @Nullable
    public String getRevenuePrecision() {
        return null;
    }
}
