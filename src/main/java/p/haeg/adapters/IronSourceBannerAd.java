package p.haeg.adapters;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appharbr.sdk.engine.AdSdk;
import com.appharbr.sdk.engine.adformat.AdFormat;

import java.lang.ref.WeakReference;

/**
 * The IronSourceBannerAd class is responsible for handling IronSource {@link BaseBannerAd}s.
 */
public class IronSourceBannerAd extends BaseBannerAd {

    /**
     * Held weakly so this wrapper does not keep the banner alive. Methods that read it may see
     * null once the banner has been collected.
     */
    public final WeakReference<Object> adRef;
    public final MediatorExtraData adConfig;
    public final IronSourceBannerHandler adInstance;

    public IronSourceBannerAd(Object bannerAd, MediatorExtraData adConfig, BannerAdProvider adProvider) {
        this.adRef = new WeakReference<>(bannerAd);
        this.adConfig = adConfig;
        this.adInstance = new IronSourceBannerHandler(adProvider, adConfig.getMediatorSdk(), AdFormat.BANNER, adConfig.getAdUnitId());
    }

    @Override
    public void show(@Nullable Object adObject) {
        // The adObject argument is ignored. The handler gets the stored weak reference instead.
        adInstance.setAdRef(adRef);
    }

    @Nullable
    @Override
    public DataHolder getData() {
        return adInstance;
    }

    @Override
    public void pause() {
        adInstance.pause();
    }

    @NonNull
    @Override
    public AdSdk getAdSdk() {
        return AdSdk.IRONSOURCE;
    }

    @NonNull
    @Override
    public String getAdUnitId() {
        return adConfig.getAdUnitId();
    }

    @Nullable
    @Override
    public Object getAdObject() {
        return adRef.get();
    }

    @Nullable
    @Override
    public String getAdSource() {
        return null;
    }

    @Nullable
    @Override
    public String getAdContent() {
        return null;
    }

    @Nullable
    @Override
    public String getPlacementId() {
        return adConfig.getPlacementId();
    }

    @Nullable
    @Override
    public ViewGroup getAdContainer() {
        // Returns null when the banner has been collected or is not a ViewGroup.
        if (adRef.get() instanceof ViewGroup) {
            return (ViewGroup) adRef.get();
        } else {
            return null;
        }
    }

    @NonNull
    @Override
    public AdViewDetails getDetails() {
        return adConfig.getDetails(AdFormat.BANNER);
    }

    @Nullable
    @Override
    public AdSdk getMediatorSdk() {
        return adConfig.getMediatorSdk();
    }

    @Override
    public void release() {
        // The hierarchy listener is detached before the reference is dropped, so the view stops
        // calling back.
        if (adRef.get() != null && adRef.get() instanceof ViewGroup) {
            ((ViewGroup) adRef.get()).setOnHierarchyChangeListener(null);
        }
        // The reference is cleared first, then the handler and config are released.
        adRef.clear();
        adInstance.release();
        adConfig.clear();
    }

    @Override
    public void onActivityAttached(Activity activity) {
        // this implementation does not need this method.
    }

    @Nullable
    @Override
    public String getNetworkId(@Nullable Object placementId) {
        // The placementId argument is ignored. The id always comes from the handler.
        return adInstance.getNetworkId();
    }

    @Override
    public void onDetached() {
        // this implementation does not need this method.
    }

}
