/*
 * Stand-in for the Google Mobile Ads interstitial (rules in FullScreenAd).
 */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.OnPaidEventListener;

public final class InterstitialAd extends FullScreenAd {

    private InterstitialAd(@NonNull String adUnitId) {
        super(adUnitId);
    }

    public static void load(@NonNull Context context, @NonNull String adUnitId, @NonNull AdRequest adRequest,
                            @NonNull InterstitialAdLoadCallback loadCallback) {
        answerLoad(adUnitId, loadCallback, InterstitialAd::new);
    }

    public void show(@NonNull Activity activity) {
        reportShown();
    }

    /** The stand-in reports no paid events, so the listener is not kept. */
    public void setOnPaidEventListener(@Nullable OnPaidEventListener listener) {
    }
}
