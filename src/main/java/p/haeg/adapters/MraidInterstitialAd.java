package p.haeg.adapters;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appharbr.sdk.engine.AdSdk;
import com.appharbr.sdk.engine.adformat.AdFormat;

import kotlinx.coroutines.Dispatchers;

/**
 * Follows an interstitial of a network whose handler ({@code H}) the factory put on the session as
 * its adapter. An MRAID ad's WebView is looked for once the ad is attached and handed to the JS
 * wrapper. A VAST ad has no WebView to look for: once shown, the ad is handed to the group's
 * AudioTrack muter to find its player.
 */
public abstract class MraidInterstitialAd<H extends AdInfoProvider> extends BaseInterstitialAd {

    @NonNull
    private final Class<H> handlerClass;
    private final boolean vast;

    protected MraidInterstitialAd(@NonNull AdViewSession adSession, @NonNull AdSdk adSdk, @Nullable String activityClass,
                                  @NonNull Class<H> handlerClass, boolean vast) {
        super(adSession, new AdapterGroup(adSession.getEventBus(), adSession.getScope(), adSdk, AdFormat.INTERSTITIAL,
                activityClass, vast ? new AudioTrackMuter(new PlayerMuterParams(adSdk, AdFormat.INTERSTITIAL, AdDataType.VAST,
                adSession.getScope(), ReflectionId.UNCACHEABLE, Dispatchers.getDefault(), Dispatchers.getMain(), null)) : null));
        this.handlerClass = handlerClass;
        this.vast = vast;
        initAd(adSession.getAdView(), adSession.getMediatorData(), null);
    }

    @NonNull
    protected final H getHandler() {
        return handlerClass.cast(adHandler);
    }

    /**
     * The config of the network's interstitials, as the handler holds it.
     */
    @NonNull
    protected abstract AdNetworkConfig getConfig();

    @Override
    public void initAdHandler(Object adObject, MediatorExtraData data) {
        adHandler = handlerClass.cast(getAdViewSession().getAdapter());
    }

    @Nullable
    @Override
    public Object startTracking(@Nullable Object ad, @Nullable String classNameForFullscreenActivityState) {
        if (!vast && ad != null) {
            getWebViewExtractor().startExtraction(new ExtractorCall(getAdViewSession().getScope(), ReflectionId.UNCACHEABLE,
                    ad, getConfig().getWebViewConfig().getMd(), webViewHandler, getClass(), "startTracking"));
        }
        return ad;
    }

    @Override
    public void onAdDisplayed(@Nullable Object ad) {
        super.onAdDisplayed(ad);
        Object adObject = ad != null ? ad : getAdViewSession().getAdView();
        onAdShown(adObject);
        if (vast) {
            getAdapterGroup().getEventBus().post(AdEvent.AdPlayerDataReady, adObject);
        }
    }

    /**
     * What the network does once its ad shows, before a VAST ad is handed to the muter; nothing here.
     */
    protected void onAdShown(@Nullable Object adObject) {
    }
}
