/*
 * Stand-in for the Google Mobile Ads reward of a rewarded ad: its type and amount.
 */
package com.google.android.gms.ads.rewarded;

import androidx.annotation.NonNull;

public class RewardItem {

    /** The type of the reward the stand-in gives. */
    public static final String DEFAULT_REWARD_TYPE = "reward";

    @NonNull
    private final String mType;
    private final int mAmount;

    public RewardItem(@NonNull String type, int amount) {
        mType = type;
        mAmount = amount;
    }

    @NonNull
    public String getType() {
        return mType;
    }

    public int getAmount() {
        return mAmount;
    }
}
