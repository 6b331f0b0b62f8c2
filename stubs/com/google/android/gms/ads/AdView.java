/*
 * Stand-in for the Google Mobile Ads banner view. A load answers its current listener on the main
 * looper: an empty ad unit id fails, any other loads an ad served through the AdMob adapter. No
 * creative is drawn.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class AdView extends FrameLayout {

    @Nullable
    private AdSize mAdSize;
    @Nullable
    private String mAdUnitId;
    @Nullable
    private AdListener mAdListener;
    @Nullable
    private ResponseInfo mResponseInfo;
    private boolean mLoading;

    public AdView(@NonNull Context context) {
        super(context);
    }

    public void loadAd(@NonNull AdRequest adRequest) {
        mLoading = true;
        new Handler(Looper.getMainLooper()).post(this::answerLoad);
    }

    private void answerLoad() {
        mLoading = false;
        // The listener is read now, not at loadAd, so one set in between is the one told.
        AdListener listener = mAdListener;
        if (TextUtils.isEmpty(mAdUnitId)) {
            if (listener != null) {
                listener.onAdFailedToLoad(AdRequest.emptyAdUnitIdError());
            }
            return;
        }
        mResponseInfo = ResponseInfo.servedByAdMob();
        if (listener != null) {
            listener.onAdLoaded();
        }
    }

    public boolean isLoading() {
        return mLoading;
    }

    /** Nothing to pause: the stand-in never refreshes its ad. */
    public void pause() {
    }

    public void resume() {
    }

    /** A destroyed view tells no listener about a load still pending. */
    public void destroy() {
        mAdListener = null;
        mResponseInfo = null;
    }

    @Nullable
    public AdSize getAdSize() {
        return mAdSize;
    }

    public void setAdSize(@NonNull AdSize adSize) {
        mAdSize = adSize;
    }

    @Nullable
    public String getAdUnitId() {
        return mAdUnitId;
    }

    public void setAdUnitId(@NonNull String adUnitId) {
        mAdUnitId = adUnitId;
    }

    @Nullable
    public AdListener getAdListener() {
        return mAdListener;
    }

    public void setAdListener(@Nullable AdListener adListener) {
        mAdListener = adListener;
    }

    @Nullable
    public ResponseInfo getResponseInfo() {
        return mResponseInfo;
    }
}
