package p.haeg.adapters;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appharbr.sdk.engine.AdSdk;

import org.json.JSONObject;

import java.lang.ref.WeakReference;

/**
 * Follows a Mintegral interstitial: holds the ad weakly and reads the ad's JSON data out of it,
 * searching as deep as the config's JSON depth.
 */
public class MintegralInterstitialAdHandler extends CachedJsonHolder implements AdInfoProvider {

    @NonNull
    private final MediatorExtraData data;
    @NonNull
    private final AdNetworkConfig config;

    public MintegralInterstitialAdHandler(@Nullable Object ad, @NonNull MediatorExtraData data, @NonNull AdNetworkConfig config) {
        setViewRef(new WeakReference<>(ad));
        this.data = data;
        this.config = config;
    }

    @NonNull
    @Override
    public AdSdk getAdSdk() {
        return AdSdk.MINTEGRAL;
    }

    @Nullable
    @Override
    public String getAdUnitId() {
        return data.getAdUnitId();
    }

    @Nullable
    @Override
    protected JSONObject readJson() {
        return ReflectedJsonFinder.fetchJson(ReflectionId.UNCACHEABLE, getView(), null, null,
                config.getWebViewConfig().getJsonMD());
    }
}
