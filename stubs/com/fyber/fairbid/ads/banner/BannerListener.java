/*
 * Stand-in for the Fyber FairBid banner listener: told about a banner placement's request, load,
 * show, click and error.
 */
package com.fyber.fairbid.ads.banner;

import androidx.annotation.NonNull;

import com.fyber.fairbid.ads.ImpressionData;

public interface BannerListener {

    void onClick(@NonNull String placementId);

    void onError(@NonNull String placementId, BannerError error);

    void onLoad(@NonNull String placementId);

    void onRequestStart(@NonNull String placementId);

    void onShow(@NonNull String placementId, @NonNull ImpressionData impressionData);
}
