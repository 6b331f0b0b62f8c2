/*
 * Stand-in for the Google Mobile Ads rewarded ad (rules in FullScreenAd). The video counts as
 * watched once shown: the reward listener is told, on the main looper, after the shown report.
 */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public final class RewardedAd extends FullScreenAd {

    private RewardedAd(@NonNull String adUnitId) {
        super(adUnitId);
    }

    public static void load(@NonNull Context context, @NonNull String adUnitId, @NonNull AdRequest adRequest,
                            @NonNull RewardedAdLoadCallback loadCallback) {
        answerLoad(adUnitId, loadCallback, RewardedAd::new);
    }

    public void show(@NonNull Activity activity, @NonNull OnUserEarnedRewardListener onUserEarnedRewardListener) {
        reportShown();
        new Handler(Looper.getMainLooper()).post(
                () -> onUserEarnedRewardListener.onUserEarnedReward(new RewardItem(RewardItem.DEFAULT_REWARD_TYPE, 1)));
    }
}
