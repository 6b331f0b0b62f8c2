package p.haeg.adapters;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appharbr.sdk.engine.AdSdk;
import com.appharbr.sdk.engine.adformat.AdFormat;

/**
 * Follows a Chartboost interstitial shown as MRAID. The session's adapter is the
 * ChartboostInterstitialHandler the factory put there. Once the ad is attached its WebView is
 * looked for and handed to the JS wrapper; once it shows, its CBImpressionActivity is found.
 */
public class ChartboostMraidAd extends BaseInterstitialAd {

    static final String ACTIVITY_CLASS = "com.chartboost.sdk.view.CBImpressionActivity";

    public ChartboostMraidAd(@NonNull AdViewSession adSession) {
        this(adSession, null);
    }

    protected ChartboostMraidAd(@NonNull AdViewSession adSession, @Nullable AudioExtractor audioExtractor) {
        super(adSession, new AdapterGroup(adSession.getEventBus(), adSession.getScope(), AdSdk.CHARTBOOST,
                AdFormat.INTERSTITIAL, ACTIVITY_CLASS, audioExtractor));
        initAd(adSession.getAdView(), adSession.getMediatorData(), null);
    }

    @NonNull
    protected final ChartboostInterstitialHandler getHandler() {
        return (ChartboostInterstitialHandler) adHandler;
    }

    @Override
    public void initAdHandler(Object adObject, MediatorExtraData data) {
        adHandler = (ChartboostInterstitialHandler) getAdViewSession().getAdapter();
    }

    @Nullable
    @Override
    public Object startTracking(@Nullable Object networksClass, @Nullable String classNameForFullscreenActivityState) {
        if (networksClass != null) {
            getPlayerExtractor().startExtraction(new ExtractorCall(getAdViewSession().getScope(), ReflectionId.UNCACHEABLE,
                    networksClass, getHandler().getConfig().getWebViewConfig().getMd(), webViewHandler, getClass(), "startTracking"));
        }
        return networksClass;
    }

    @Override
    public void onAdDisplayed(@Nullable Object ad) {
        super.onAdDisplayed(ad);
        Object adObject = ad != null ? ad : getAdViewSession().getAdView();
        if (adObject != null) {
            ChartboostActivityHelper.INSTANCE.extractChartboostActivity(adObject, ReflectionId.UNCACHEABLE,
                    getHandler().getConfig().getWebViewConfig().getMd(), getHandler(), getAdapterGroup().getEventBus());
        }
    }
}
