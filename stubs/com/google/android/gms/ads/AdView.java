/*
 * Stand-in for the Google Mobile Ads banner view. A load answers its current listener on the main
 * looper: an empty ad unit id fails, any other loads an ad served through the AdMob adapter. A
 * paused view holds the answer until it is resumed. The view takes the size of its ad size; no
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
    private boolean mPaused;
    private boolean mAnswerHeld;

    public AdView(@NonNull Context context) {
        super(context);
    }

    public void loadAd(@NonNull AdRequest adRequest) {
        mLoading = true;
        new Handler(Looper.getMainLooper()).post(this::answerLoad);
    }

    private void answerLoad() {
        if (mPaused) {
            mAnswerHeld = true;
            return;
        }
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

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mAdSize != null) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(
                    resolveSize(mAdSize.getWidthInPixels(getContext()), widthMeasureSpec), MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(
                    resolveSize(mAdSize.getHeightInPixels(getContext()), heightMeasureSpec), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public boolean isLoading() {
        return mLoading;
    }

    public void pause() {
        mPaused = true;
    }

    /** A load answer held while paused is given now. */
    public void resume() {
        mPaused = false;
        if (mAnswerHeld) {
            mAnswerHeld = false;
            new Handler(Looper.getMainLooper()).post(this::answerLoad);
        }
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
