package p.haeg.adapters;

import androidx.annotation.NonNull;

/**
 * A rewarded ad shows full screen and is followed the way an interstitial is.
 */
public abstract class BaseRewardedAd extends BaseInterstitialAd {

    protected BaseRewardedAd(@NonNull AdViewSession adSession, @NonNull AdapterGroup adapterGroup) {
        super(adSession, adapterGroup);
    }
}
