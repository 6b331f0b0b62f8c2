package p.haeg.adapters;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appharbr.sdk.engine.AdSdk;
import com.appharbr.sdk.engine.adformat.AdFormat;

/**
 * Follows a Fyber interstitial shown as MRAID. The session's adapter is the
 * FyberInterstitialHandler the factory put there. Once the ad is attached its WebView is looked for
 * and handed to the JS wrapper.
 */
public class FyberMraidAd extends BaseInterstitialAd {

    public FyberMraidAd(@NonNull AdViewSession adSession) {
        this(adSession, null);
    }

    protected FyberMraidAd(@NonNull AdViewSession adSession, @Nullable AudioExtractor audioExtractor) {
        super(adSession, new AdapterGroup(adSession.getEventBus(), adSession.getScope(), AdSdk.FYBER,
                AdFormat.INTERSTITIAL, null, audioExtractor));
        initAd(adSession.getAdView(), adSession.getMediatorData(), null);
    }

    @NonNull
    protected final FyberInterstitialHandler getHandler() {
        return (FyberInterstitialHandler) adHandler;
    }

    @Override
    public void initAdHandler(Object adObject, MediatorExtraData data) {
        adHandler = (FyberInterstitialHandler) getAdViewSession().getAdapter();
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
}
