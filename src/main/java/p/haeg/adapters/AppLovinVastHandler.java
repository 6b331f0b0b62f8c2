package p.haeg.adapters;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appharbr.sdk.engine.AdSdk;

import java.lang.ref.WeakReference;

/**
 * Follows an AppLovin full-screen VAST ad: holds the ad and, once shown, its activity, weakly. The
 * AppLovin part the mediation layer set on the session is not read here.
 */
public class AppLovinVastHandler extends WeakViewHolder implements AdInfoProvider {

    @NonNull
    private final MediatorExtraData data;
    @Nullable
    private final AdFormatClass adFormatClass;

    public AppLovinVastHandler(@Nullable Object ad, @NonNull MediatorExtraData data, @Nullable AdFormatClass adFormatClass,
                               @Nullable AppLovinAdapterConfig adapterConfig) {
        setViewRef(new WeakReference<>(ad));
        this.data = data;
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
        return data.getAdUnitId();
    }

    /**
     * A closed ad and its activity are gone: both are dropped.
     */
    @Override
    public void onAdClosed() {
        release();
    }
}
