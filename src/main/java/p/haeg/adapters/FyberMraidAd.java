package p.haeg.adapters;

import androidx.annotation.NonNull;

import com.appharbr.sdk.engine.AdSdk;

/**
 * Follows a Fyber interstitial shown as MRAID. The session's adapter is the
 * FyberInterstitialHandler the factory put there. Once the ad is attached its WebView is looked for
 * and handed to the JS wrapper.
 */
public class FyberMraidAd extends MraidInterstitialAd<FyberInterstitialHandler> {

    public FyberMraidAd(@NonNull AdViewSession adSession) {
        this(adSession, false);
    }

    protected FyberMraidAd(@NonNull AdViewSession adSession, boolean vast) {
        super(adSession, AdSdk.FYBER, null, FyberInterstitialHandler.class, vast);
    }

    @NonNull
    @Override
    protected AdNetworkConfig getConfig() {
        return getHandler().getConfig();
    }
}
