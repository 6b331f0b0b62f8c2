/*
 * Stand-in for the Google Mobile Ads rewarded interstitial (rules in FullScreenAd).
 */
package com.google.android.gms.ads.rewardedinterstitial;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;

public final class RewardedInterstitialAd extends FullScreenAd {

    private RewardedInterstitialAd(@NonNull String adUnitId) {
        super(adUnitId);
    }

    /**
     * Context and ad request go unused here, unlike Google Mobile Ads, whose load uses both.
     */
    public static void load(@NonNull Context context, @NonNull String adUnitId, @NonNull AdRequest adRequest,
                            @NonNull RewardedInterstitialAdLoadCallback loadCallback) {
        answerLoad(adUnitId, loadCallback, RewardedInterstitialAd::new);
    }
}
