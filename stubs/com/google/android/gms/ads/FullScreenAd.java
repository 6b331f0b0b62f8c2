/*
 * Part of the Google Mobile Ads stand-in (not a class of that SDK): what its full-screen ads
 * share. A load answers the given callback on the main looper: an empty ad unit id fails, any other
 * loads an ad served through the AdMob adapter. Showing tells the ad's FullScreenContentCallback,
 * on the main looper, that the ad showed and made an impression; closeAdOnScreen(), the player
 * closing the ad last shown, tells that ad's callback that it was dismissed.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.function.Function;

public abstract class FullScreenAd {

    @NonNull
    private final String mAdUnitId;
    @NonNull
    private final ResponseInfo mResponseInfo = ResponseInfo.servedByAdMob();
    @Nullable
    private FullScreenContentCallback mFullScreenContentCallback;
    @Nullable
    private static FullScreenAd sAdOnScreen;

    protected FullScreenAd(@NonNull String adUnitId) {
        mAdUnitId = adUnitId;
    }

    protected static <AdT extends FullScreenAd> void answerLoad(@Nullable String adUnitId,
                                                                @NonNull AdLoadCallback<AdT> callback,
                                                                @NonNull Function<String, AdT> newAd) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(adUnitId)) {
                callback.onAdFailedToLoad(AdRequest.emptyAdUnitIdError());
            } else {
                callback.onAdLoaded(newAd.apply(adUnitId));
            }
        });
    }

    protected void reportShown() {
        sAdOnScreen = this;
        new Handler(Looper.getMainLooper()).post(() -> {
            // Read now, so the callback set after show() is the one told.
            FullScreenContentCallback callback = mFullScreenContentCallback;
            if (callback != null) {
                callback.onAdShowedFullScreenContent();
                callback.onAdImpression();
            }
        });
    }

    /** The player closes the full-screen ad on screen, if any. */
    public static void closeAdOnScreen() {
        FullScreenAd ad = sAdOnScreen;
        sAdOnScreen = null;
        if (ad != null) {
            new Handler(Looper.getMainLooper()).post(() -> {
                FullScreenContentCallback callback = ad.mFullScreenContentCallback;
                if (callback != null) {
                    callback.onAdDismissedFullScreenContent();
                }
            });
        }
    }

    @NonNull
    public String getAdUnitId() {
        return mAdUnitId;
    }

    @NonNull
    public ResponseInfo getResponseInfo() {
        return mResponseInfo;
    }

    @Nullable
    public FullScreenContentCallback getFullScreenContentCallback() {
        return mFullScreenContentCallback;
    }

    public void setFullScreenContentCallback(@Nullable FullScreenContentCallback fullScreenContentCallback) {
        mFullScreenContentCallback = fullScreenContentCallback;
    }
}
