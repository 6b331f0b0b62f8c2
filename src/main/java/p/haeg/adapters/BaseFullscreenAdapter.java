package p.haeg.adapters;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONObject;

/**
 * A {@link BaseInterstitialAd} under the names its subclasses use: the network's session of the ad
 * ({@link #adSession}) is the handler the subclass creates in initSession, onAdLoaded is the
 * tracking started when the ad is attached, and the ad's extras stand where the mediation's
 * response does.
 */
public abstract class BaseFullscreenAdapter extends BaseInterstitialAd {

    protected AdInfoProvider adSession;

    protected BaseFullscreenAdapter(@NonNull AdViewSession adViewSession, @NonNull AdapterGroup adapterGroup) {
        super(adViewSession, adapterGroup);
    }

    /**
     * Creates the network's session for the ad; the extras are handed to onAdLoaded once the ad is
     * attached.
     */
    protected final void setup(@Nullable Object ad, @NonNull MediatorExtraData adInfo, @Nullable String extras) {
        initAd(ad, adInfo, extras);
    }

    public abstract void initSession(Object ad, MediatorExtraData adInfo);

    /**
     * The session the subclass creates is the handler the base releases.
     */
    @Override
    public final void initAdHandler(Object adObject, MediatorExtraData data) {
        initSession(adObject, data);
        adHandler = adSession;
    }

    @Nullable
    @Override
    public final Object startTracking(@Nullable Object ad, @Nullable String classNameForFullscreenActivityState) {
        return onAdLoaded(ad, classNameForFullscreenActivityState);
    }

    @Nullable
    public Object onAdLoaded(@Nullable Object ad, @Nullable String extras) {
        return ad;
    }

    @Nullable
    @Override
    public final JSONObject getAdJson(@NonNull Object ad) {
        return extractJson(ad);
    }

    /**
     * The ad's data as the network keeps it, or null when it has none.
     */
    @Nullable
    public JSONObject extractJson(@NonNull Object ad) {
        return null;
    }

    @Nullable
    @Override
    public final Object getAdResponse(@Nullable Object ad) {
        return createExtras(ad);
    }

    /**
     * What the mediated ad adds to its data, or null.
     */
    @Nullable
    public Object createExtras(@Nullable Object mediatedAd) {
        return null;
    }
}
