package p.haeg.adapters;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appharbr.sdk.configuration.model.adnetworks.RefStringConfigAdNetworksDetails;
import com.appharbr.sdk.engine.AdSdk;
import com.appharbr.sdk.engine.adformat.AdFormat;

/**
 * Follows a Fyber interstitial: holds the ad weakly (set by the factory) and tells whether it is a
 * VAST ad, that is whether a text holding the config's VAST tag key, plain or escaped, is found in
 * the ad.
 */
public class FyberInterstitialHandler extends WeakViewHolder implements AdInfoProvider, DataEnricherBridge<Object> {

    @NonNull
    private final AdNetworkConfig config;
    @Nullable
    private final AdSdk mediatorSdk;
    @Nullable
    private final String placementId;
    @NonNull
    private final FyberReflectionIds reflectionIds;

    public FyberInterstitialHandler(@NonNull AdNetworkConfig config, @Nullable AdSdk mediatorSdk, @NonNull AdFormat adFormat,
                                    @Nullable String placementId, @NonNull FyberReflectionIds reflectionIds) {
        this.config = config;
        this.mediatorSdk = mediatorSdk;
        this.placementId = placementId;
        this.reflectionIds = reflectionIds;
    }

    @NonNull
    public AdNetworkConfig getConfig() {
        return config;
    }

    public boolean isVastAd() {
        return hasTag(reflectionIds.getVastTag(), config.getTagVastConfig())
                || hasTag(reflectionIds.getVastEscapedTag(), config.getTagVastEsConfig());
    }

    private boolean hasTag(@NonNull ReflectionId reflectionId, @NonNull RefStringConfigAdNetworksDetails tag) {
        return !tag.getKey().isEmpty()
                && ReflectedTextFinder.fetchValue(reflectionId, getView(), tag.getKey(), true, tag.getMl()).getValue() != null;
    }

    @NonNull
    @Override
    public AdSdk getAdSdk() {
        return AdSdk.FYBER;
    }

    @Nullable
    @Override
    public AdSdk getMediatorSdk() {
        return mediatorSdk;
    }

    @Nullable
    @Override
    public String getPlacement() {
        return placementId;
    }
}
