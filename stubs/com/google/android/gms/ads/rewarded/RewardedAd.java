/*
 * Stand-in for the Google Mobile Ads rewarded ad (rules in FullScreenAd).
 */
package com.google.android.gms.ads.rewarded;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;

public final class RewardedAd extends FullScreenAd {

    private RewardedAd(@NonNull String adUnitId) {
        super(adUnitId);
    }

    public static void load(@NonNull Context context, @NonNull String adUnitId, @NonNull AdRequest adRequest,
                            @NonNull RewardedAdLoadCallback loadCallback) {
        answerLoad(adUnitId, loadCallback, RewardedAd::new);
    }
}
