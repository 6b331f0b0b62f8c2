package p.haeg.adapters;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONObject;

/**
 * Base of the handlers of full-screen ads that a network's own handler ({@link #adHandler}) reads:
 * the subclass creates that handler for the loaded ad, tracking starts when the ad is attached, and
 * a WebView found in the ad goes to the JS wrapper ({@link #webViewHandler}).
 */
public abstract class BaseInterstitialAd extends AdNetworkHandler {

    @NonNull
    private final AdapterGroup adapterGroup;
    @NonNull
    private final WebViewExtractor webViewExtractor = new WebViewExtractor();
    @NonNull
    protected final JsWrapperFlow webViewHandler = new JsWrapperFlow();
    protected AdInfoProvider adHandler;
    @Nullable
    private String classNameForFullscreenActivityState;

    protected BaseInterstitialAd(@NonNull AdViewSession adSession, @NonNull AdapterGroup adapterGroup) {
        super(adSession, adapterGroup.getAdFormat());
        this.adapterGroup = adapterGroup;
    }

    @NonNull
    public AdapterGroup getAdapterGroup() {
        return adapterGroup;
    }

    @NonNull
    public WebViewExtractor getWebViewExtractor() {
        return webViewExtractor;
    }

    /**
     * Creates the network's handler for the ad; the class name is handed to startTracking once the
     * ad is attached.
     */
    protected final void initAd(@Nullable Object adObject, @NonNull MediatorExtraData data,
                                @Nullable String classNameForFullscreenActivityState) {
        this.classNameForFullscreenActivityState = classNameForFullscreenActivityState;
        initAdHandler(adObject, data);
    }

    public abstract void initAdHandler(Object adObject, MediatorExtraData data);

    @Override
    public void attach(@Nullable Object ad) {
        super.attach(ad);
        startTracking(ad != null ? ad : getAdViewSession().getAdView(), classNameForFullscreenActivityState);
    }

    /**
     * Starts following the loaded ad object; returns it.
     */
    @Nullable
    public Object startTracking(@Nullable Object ad, @Nullable String classNameForFullscreenActivityState) {
        return ad;
    }

    /**
     * The ad's data as the network keeps it, or null when it has none.
     */
    @Nullable
    public JSONObject getAdJson(@NonNull Object ad) {
        return null;
    }

    /**
     * The mediation's response for the ad, or null.
     */
    @Nullable
    public Object getAdResponse(@Nullable Object ad) {
        return null;
    }

    /**
     * The ad's data, else its mediation response, else the base's content: the text matched
     * against the blocklist.
     */
    @Nullable
    @Override
    protected String getAdContent(@Nullable Object ad) {
        Object content = ad == null ? null : getAdJson(ad);
        if (content == null) {
            content = getAdResponse(ad);
        }
        return content != null ? content.toString() : super.getAdContent(ad);
    }

    @Override
    public void release() {
        if (adHandler != null) {
            adHandler.release();
        }
        webViewExtractor.cancel();
        adapterGroup.destroy();
        super.release();
    }
}
