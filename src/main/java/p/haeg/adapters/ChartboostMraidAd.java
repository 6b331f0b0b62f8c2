package p.haeg.adapters;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appharbr.sdk.engine.AdSdk;

/**
 * Follows a Chartboost interstitial shown as MRAID. The session's adapter is the
 * ChartboostInterstitialHandler the factory put there. Once the ad is attached its WebView is
 * looked for and handed to the JS wrapper; once it shows, its CBImpressionActivity is found.
 */
public class ChartboostMraidAd extends MraidInterstitialAd<ChartboostInterstitialHandler> {

    static final String ACTIVITY_CLASS = "com.chartboost.sdk.view.CBImpressionActivity";

    public ChartboostMraidAd(@NonNull AdViewSession adSession) {
        this(adSession, false);
    }

    protected ChartboostMraidAd(@NonNull AdViewSession adSession, boolean vast) {
        super(adSession, AdSdk.CHARTBOOST, ACTIVITY_CLASS, ChartboostInterstitialHandler.class, vast);
    }

    @NonNull
    @Override
    protected AdNetworkConfig getConfig() {
        return getHandler().getConfig();
    }

    @Override
    protected void onAdShown(@Nullable Object adObject) {
        if (adObject != null) {
            ChartboostActivityHelper.INSTANCE.extractChartboostActivity(adObject, ReflectionId.UNCACHEABLE,
                    getConfig().getWebViewConfig().getMd(), getHandler(), getAdapterGroup().getEventBus());
        }
    }
}
