/*
 * Adapts a Fyber banner wrapper by means of a proxy BannerListener that forwards every callback to
 * the app's listener passed in the constructor. The adapter does not install anything on the view:
 * saveOriginalListener and attachListener are empty, and the proxy is reachable only through
 * getProxyListener. On each onShow, the proxy drops the previous handler, builds MediatorExtraData
 * carrying the shown placement id, creates a FyberNetworkHandler and attaches it to the wrapper's
 * container. Only then is the app told of the show.
 */
package p.haeg.adapters;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appharbr.sdk.engine.AdSdk;
import com.appharbr.sdk.engine.adformat.AdFormat;
import com.appharbr.sdk.engine.listeners.AHListener;
import com.appharbr.sdk.engine.mediators.fyber.banner.FyberBannerWrapper;
import com.fyber.fairbid.ads.ImpressionData;
import com.fyber.fairbid.ads.banner.BannerError;
import com.fyber.fairbid.ads.banner.BannerListener;

public class FyberBannerAdapter extends BaseAdViewAdapter<FyberBannerWrapper> {

    /**
     * The app's listener; it may be null, in which case the proxy forwards nothing.
     */
    public final BannerListener bannerListener;
    public final BannerListener bannerListenerProxy = new BannerListener() {

        @Override
        public void onClick(@NonNull final String placementId) {
            if (bannerListener != null) {
                bannerListener.onClick(placementId);
            }
        }

        @Override
        public void onError(@NonNull final String placementId, final BannerError error) {
            if (bannerListener != null) {
                bannerListener.onError(placementId, error);
            }
        }

        @Override
        public void onLoad(@NonNull final String placementId) {
            if (bannerListener != null) {
                bannerListener.onLoad(placementId);
            }
        }

        @Override
        public void onRequestStart(@NonNull final String placementId) {
            if (bannerListener != null) {
                bannerListener.onRequestStart(placementId);
            }
        }

        @Override
        public void onShow(@NonNull final String placementId, @NonNull final ImpressionData impressionData) {
            // The old handler is released first so each show gets a fresh handler for the
            // placement just shown.
            releaseHandler();
            MediatorExtraData data = createMediatorData(viewRef.get(), null, null);
            data.setPlacementId(placementId);
            // The session receives viewRef itself rather than the wrapper it refers to.
            handler = new FyberNetworkHandler(new AdViewSession(eventsBridge, data, viewRef, eventBus, listener, null, null, null));
            if (handler != null) {
                // The handler is attached to the wrapper's container view, not to the wrapper.
                handler.attach(viewRef.get().getContainer());
            }
            if (bannerListener != null) {
                bannerListener.onShow(placementId, impressionData);
            }
        }
    };

    /**
     * bannerListener is assigned after the base constructor and before initAdapter runs.
     */
    public FyberBannerAdapter(@NonNull final EventsBridge eventsBridge,
                       @Nullable final AHListener listener,
                       @NonNull final FyberBannerWrapper view,
                       @Nullable final BannerListener bannerListener) {
        super(eventsBridge, listener, view, AdFormat.BANNER);
        this.bannerListener = bannerListener;
        initAdapter();
    }

    @Override
    public void saveOriginalListener() {
    }

    @Override
    public void attachListener() {
    }

    @Nullable
    @Override
    public Object getProxyListener() {
        return bannerListenerProxy;
    }

    @NonNull
    public MediatorExtraData createMediatorData(FyberBannerWrapper ad, String subId, Object state) {
        return new MediatorExtraData(AdSdk.FYBER, ad, ad.getPlacementId());
    }
}
