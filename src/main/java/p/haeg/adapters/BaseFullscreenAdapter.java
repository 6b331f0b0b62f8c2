package p.haeg.adapters;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONObject;

/**
 * Base of the handlers of full-screen ads whose data a session of the network reads
 * ({@link #adSession}): the subclass creates that session for the loaded ad, onAdLoaded runs when
 * the ad is attached, and WebViews found in the ad go to the JS wrapper ({@link #adInfo}) through
 * the extraction queue.
 */
public abstract class BaseFullscreenAdapter extends AdNetworkHandler {

    @NonNull
    private final AdapterGroup adapterGroup;
    @NonNull
    private final WebViewExtractor extractionQueue = new WebViewExtractor();
    @NonNull
    protected final JsWrapperFlow adInfo = new JsWrapperFlow();
    protected AdInfoProvider adSession;
    @Nullable
    private String extras;

    protected BaseFullscreenAdapter(@NonNull AdViewSession adViewSession, @NonNull AdapterGroup adapterGroup) {
        super(adViewSession, adapterGroup.getAdFormat());
        this.adapterGroup = adapterGroup;
    }

    @NonNull
    public AdapterGroup getAdapterGroup() {
        return adapterGroup;
    }

    @NonNull
    public WebViewExtractor getExtractionQueue() {
        return extractionQueue;
    }

    /**
     * Creates the network's session for the ad; the extras are handed to onAdLoaded once the ad is
     * attached.
     */
    protected final void setup(@Nullable Object ad, @NonNull MediatorExtraData adInfo, @Nullable String extras) {
        this.extras = extras;
        initSession(ad, adInfo);
    }

    public abstract void initSession(Object ad, MediatorExtraData adInfo);

    @Override
    public void attach(@Nullable Object ad) {
        super.attach(ad);
        onAdLoaded(ad != null ? ad : getAdViewSession().getAdView(), extras);
    }

    @Nullable
    public Object onAdLoaded(@Nullable Object ad, @Nullable String extras) {
        return ad;
    }

    /**
     * The ad's data as the network keeps it, or null when it has none.
     */
    @Nullable
    public JSONObject extractJson(@NonNull Object ad) {
        return null;
    }

    /**
     * What the mediated ad adds to its data, or null.
     */
    @Nullable
    public Object createExtras(@Nullable Object mediatedAd) {
        return null;
    }

    /**
     * The ad's data, else its extras, else the base's content: the text matched against the
     * blocklist.
     */
    @Nullable
    @Override
    protected String getAdContent(@Nullable Object ad) {
        Object content = ad == null ? null : extractJson(ad);
        if (content == null) {
            content = createExtras(ad);
        }
        return content != null ? content.toString() : super.getAdContent(ad);
    }

    @Override
    public void release() {
        if (adSession != null) {
            adSession.release();
        }
        extractionQueue.cancel();
        adapterGroup.destroy();
        super.release();
    }
}
