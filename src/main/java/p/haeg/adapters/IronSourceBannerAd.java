/*
 * Wraps an IronSource banner object for the tracking layer and answers the base banner queries
 * from three pieces of state: a weak reference to the banner, the mediator data and an IronSource
 * banner handler. show passes the reference to the handler, which also serves as the data holder.
 * release detaches the view listener and frees all three.
 */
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
     * Weak so the wrapper does not keep the banner alive; getAdObject and getAdContainer return
     * null once it is collected.
     */
    public final WeakReference<Object> adRef;
    public final MediatorExtraData mediatorData;
    public final IronSourceBannerHandler handler;

    public IronSourceBannerAd(Object bannerAd, MediatorExtraData mediatorData, BannerAdProvider adProvider) {
        this.adRef = new WeakReference<>(bannerAd);
        this.mediatorData = mediatorData;
        this.handler = new IronSourceBannerHandler(adProvider, mediatorData.getMediatorSdk(), AdFormat.BANNER, mediatorData.getAdUnitId());
    }

    @Override
    public void show(@Nullable Object adObject) {
        // The adObject argument is ignored; the banner captured at construction is used.
        handler.setAdRef(adRef);
    }

    @Nullable
    @Override
    public DataHolder getData() {
        // The handler itself implements DataHolder and is returned directly.
        return handler;
    }

    @Override
    public void pause() {
        handler.pause();
    }

    @NonNull
    @Override
    public AdSdk getAdSdk() {
        return AdSdk.IRONSOURCE;
    }

    @NonNull
    @Override
    public String getAdUnitId() {
        return mediatorData.getAdUnitId();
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
        return mediatorData.getPlacementId();
    }

    @Nullable
    @Override
    public ViewGroup getAdContainer() {
        // Only a banner that is a ViewGroup can act as a container; anything else yields null.
        if (adRef.get() instanceof ViewGroup) {
            return (ViewGroup) adRef.get();
        } else {
            return null;
        }
    }

    @NonNull
    @Override
    public AdViewDetails getDetails() {
        return mediatorData.getDetails(AdFormat.BANNER);
    }

    @Nullable
    @Override
    public AdSdk getMediatorSdk() {
        return mediatorData.getMediatorSdk();
    }

    @Override
    public void release() {
        // Clearing the hierarchy-change listener detaches whatever listener was set on the banner
        // view.
        if (adRef.get() != null && adRef.get() instanceof ViewGroup) {
            ((ViewGroup) adRef.get()).setOnHierarchyChangeListener(null);
        }
        // The reference is cleared first, then the handler and mediator data are released.
        adRef.clear();
        handler.release();
        mediatorData.clear();
    }

    @Override
    public void onActivityAttached(Activity activity) {
        // this implementation does not need this method.
    }

    @Nullable
    @Override
    public String getNetworkId(@Nullable Object placementId) {
        // The placement id argument is ignored; the handler supplies the network id.
        return handler.getNetworkId();
    }

    @Override
    public void onDetached() {
        // this implementation does not need this method.
    }

}
