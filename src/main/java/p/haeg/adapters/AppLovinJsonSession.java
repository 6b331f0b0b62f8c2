package p.haeg.adapters;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appharbr.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails;
import com.appharbr.sdk.engine.AdSdk;
import com.appharbr.sdk.engine.adformat.AdFormat;

import org.json.JSONObject;

import java.lang.ref.WeakReference;

/**
 * Follows an AppLovin full-screen ad that carries JSON data: holds the ad weakly and reads its JSON
 * out of it, as deep as the AppLovin rewarded config's JSON depth. The AppLovin part the mediation
 * layer set on the session is not read here.
 */
public class AppLovinJsonSession extends CachedJsonHolder implements AdInfoProvider {

    @NonNull
    private final MediatorExtraData adInfo;
    @Nullable
    private final AdFormatClass adFormatClass;

    public AppLovinJsonSession(@Nullable Object ad, @NonNull MediatorExtraData adInfo, @Nullable AdFormatClass adFormatClass,
                               @Nullable AppLovinAdapterConfig adapterConfig) {
        setViewRef(new WeakReference<>(ad));
        this.adInfo = adInfo;
        this.adFormatClass = adFormatClass;
    }

    @NonNull
    @Override
    public AdSdk getAdSdk() {
        return AdSdk.APPLOVIN;
    }

    @Nullable
    @Override
    public AdFormatClass getAdFormatClass() {
        return adFormatClass;
    }

    @Nullable
    @Override
    public String getAdUnitId() {
        return adInfo.getAdUnitId();
    }

    @Nullable
    @Override
    protected JSONObject readJson() {
        RewardedConfig config = (RewardedConfig) AdNetworkRegistry.getInstance().getConfig(AdSdk.APPLOVIN, AdFormat.REWARDED);
        int md = config != null ? config.getWebViewConfig().getJsonMD() : new RefGenericConfigAdNetworksDetails().getJsonMD();
        return ReflectedJsonFinder.fetchJson(ReflectionId.UNCACHEABLE, getView(), null, null, md);
    }
}
