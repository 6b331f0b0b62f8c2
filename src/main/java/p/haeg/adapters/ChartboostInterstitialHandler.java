package p.haeg.adapters;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appharbr.sdk.configuration.model.adnetworks.RefStringConfigAdNetworksDetails;
import com.appharbr.sdk.engine.AdSdk;
import com.appharbr.sdk.engine.adformat.AdFormat;

import org.json.JSONObject;

import java.util.Locale;

/**
 * Follows a Chartboost interstitial: holds the ad weakly (set by the factory) and reads the ad's
 * JSON data out of it, which tells the kind of ad: a VAST ad's data holds the config's VAST tag
 * key; an ad with no JSON data is an MRAID ad.
 */
public class ChartboostInterstitialHandler extends CachedJsonHolder
        implements AdInfoProvider, DataEnricherBridge<JSONObject> {

    @NonNull
    private final AdNetworkConfig config;
    @Nullable
    private final AdSdk mediatorSdk;
    @NonNull
    private final AdFormat adFormat;
    @NonNull
    private final ReflectionId jsonReflectionId;

    public ChartboostInterstitialHandler(@NonNull AdNetworkConfig config, @Nullable AdSdk mediatorSdk,
                                         @NonNull AdFormat adFormat, @NonNull ReflectionId jsonReflectionId) {
        this.config = config;
        this.mediatorSdk = mediatorSdk;
        this.adFormat = adFormat;
        this.jsonReflectionId = jsonReflectionId;
    }

    @NonNull
    public AdNetworkConfig getConfig() {
        return config;
    }

    public boolean isVastAd() {
        RefStringConfigAdNetworksDetails vastTag = config.getTagVastConfig();
        JSONObject data = getData();
        return data != null && !vastTag.getKey().isEmpty()
                && data.toString().toLowerCase(Locale.ROOT).contains(vastTag.getKey().toLowerCase(Locale.ROOT));
    }

    public boolean isJsonAd() {
        return getData() != null;
    }

    @NonNull
    @Override
    public AdSdk getAdSdk() {
        return AdSdk.CHARTBOOST;
    }

    @Nullable
    @Override
    public AdSdk getMediatorSdk() {
        return mediatorSdk;
    }

    /**
     * Read as deep as the config's depth for this mediator and format.
     */
    @Nullable
    @Override
    protected JSONObject readJson() {
        return ReflectedJsonFinder.fetchJson(jsonReflectionId, getView(), null, null,
                config.getWebViewConfig().getActualMd(mediatorSdk, adFormat));
    }
}
