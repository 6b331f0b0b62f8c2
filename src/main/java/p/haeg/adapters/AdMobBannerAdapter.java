/*
 * Intercepts an AdMob AdView's listener so that banner events go both to the app's own AdListener
 * and to a network handler for whichever network actually served the ad. The app's listener is
 * saved, and a proxy is installed in its place. When the proxy sees a load, it builds
 * MediatorExtraData and runs loadAd on AdTaskExecutor. loadAd resolves the serving AdSdk, digs
 * that network's view out of the AdView and attaches a new handler. Only after that task completes
 * is onAdLoaded posted to the app's listener. release puts the saved listener back on the view.
 */
package p.haeg.adapters;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appharbr.sdk.engine.AdSdk;
import com.appharbr.sdk.engine.adformat.AdFormat;
import com.appharbr.sdk.engine.listeners.AHListener;
import com.chartboost.sdk.ads.Banner;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.vungle.warren.ui.view.VungleBannerView;

public class AdMobBannerAdapter extends BaseAdViewAdapter<AdView> {

    /**
     * The app's own listener, read back from the view; the proxy forwards to it only when it is
     * non-null.
     */
    public AdListener adListener = null;
    /**
     * The proxy reads adListener and handler at call time, so reassigning either field takes
     * effect on the next callback without reinstalling the proxy.
     */
    public final AdListener adListenerProxy = new AdListener() {

        @Override
        public void onAdClicked() {
            super.onAdClicked();
            if (adListener != null) {
                adListener.onAdClicked();
            }
        }

        // The close work is posted through ViewUtils.post rather than run inline; it is delivered
        // by the proxy's notifyClosed below.
        @Override
        public void onAdClosed() {
            super.onAdClosed();
            ViewUtils.post(this::notifyClosed);
        }

        @Override
        public void onAdFailedToLoad(@NonNull final LoadAdError loadAdError) {
            super.onAdFailedToLoad(loadAdError);
            if (adListener != null) {
                adListener.onAdFailedToLoad(loadAdError);
            }
        }

        @Override
        public void onAdImpression() {
            super.onAdImpression();
            if (adListener != null) {
                adListener.onAdImpression();
            }
        }

        // The app's onAdLoaded is not forwarded here; it reaches the app only after the load task
        // started in onLoad completes, through onLoadComplete and notifyAdLoaded.
        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            releaseHandler();
            onLoad(null);
        }

        // The handler is told about the display before the app's onAdOpened runs.
        @Override
        public void onAdOpened() {
            super.onAdOpened();
            if (handler != null) {
                handler.onAdDisplayed(null);
            }
            if (adListener != null) {
                adListener.onAdOpened();
            }
        }

        // Order matters: the current handler gets onAdClosed before releaseHandler drops it, and
        // the app's listener is told last.
        private void notifyClosed() {
            if (handler != null) {
                handler.onAdClosed();
            }
            releaseHandler();
            if (adListener != null) {
                adListener.onAdClosed();
            }
        }
    };

    public AdMobBannerAdapter(@NonNull final EventsBridge eventsBridge,
                       @Nullable final AHListener listener,
                       @NonNull final AdView view) {
        super(eventsBridge, listener, view, AdFormat.BANNER);
        initAdapter();
    }

    /**
     * Must run before attachListener, since after the proxy is installed getAdListener would
     * return the proxy itself and every forward would call back into it.
     */
    @Override
    public void saveOriginalListener() {
        adListener = viewRef.get().getAdListener();
    }

    /**
     * Does nothing while the view reference is missing or its AdView has been collected.
     */
    @Override
    public void attachListener() {
        if (viewRef == null || viewRef.get() == null) {
            return;
        }

        viewRef.get().setAdListener(adListenerProxy);
    }

    @Override
    public void onLoad(@Nullable final Object ad) {
        // Prefers the mediation adapter class name from the response info; with no response info
        // it falls back to the AdMob SDK name.
        String className = viewRef.get().getResponseInfo() != null ? viewRef.get().getResponseInfo().getMediationAdapterClassName() : AdSdk.ADMOB.getName();
        MediatorExtraData mediatorExtraData = createMediatorData(viewRef.get(), null, null);
        // Size info is recorded only when the AdView reports an AdSize, so otherwise
        // MediatorExtraData carries no banner size.
        if (viewRef.get().getAdSize() != null) {
            mediatorExtraData.setSize(
                    new AdSizeInfo(
                            AdFormat.BANNER,
                            viewRef.get().getAdSize().getWidth(),
                            viewRef.get().getAdSize().getHeight()
                    )
            );
        }
        // loadAd runs as an AdTask; onLoadComplete is its completion callback, and it defers the
        // app's onAdLoaded.
        AdTaskExecutor.getInstance().execute(new AdTask(() -> this.loadAd(mediatorExtraData, className)), this::onLoadComplete);
    }

    private void loadAd(MediatorExtraData mediatorExtraData, String className) {
        AdResponseLogger.INSTANCE.log(viewRef.get().getResponseInfo(), mediatorExtraData);
        AdResponseLogger.INSTANCE.log(viewRef.get(), mediatorExtraData, className);
        // A null result means no network could be resolved, so no handler is created or attached.
        AdSdk adSdk = AdNetworkHandlerFactory.resolveSdk(AdSdk.ADMOB, viewRef.get(), mediatorExtraData.getAdUnitId(), className, AdFormat.BANNER);
        if (adSdk == null) {
            return;
        }
        Object ad = createView(adSdk, viewRef.get());
        AdNetworkHandler handler = AdNetworkHandlerFactory.create(adSdk, AdFormat.BANNER, new AdViewSession(eventsBridge, mediatorExtraData, ad, eventBus, listener, null, null, null));
        // The field is set before attach so the proxy's open and close callbacks reach the new
        // handler.
        this.handler = handler;
        if (handler != null) {
            handler.attach(ad);
        }
    }

    /**
     * Returns the given object unchanged unless the SDK is Facebook, Chartboost or Vungle and a
     * matching view is found inside it. For example, with VUNGLE and a VungleBannerView found
     * through the config's getMd path, that VungleBannerView is returned.
     */
    public final Object createView(AdSdk adSdk, Object ad) {
        Object createdView = ad;
        switch (adSdk) {
            case FACEBOOK:
                // The class check guards against a network library that is absent at runtime,
                // because each branch refers to that library's classes.
                if (!ViewUtils.isClassPresent("com.facebook.ads.AdView")) {
                    break;
                }

                BannerJsonConfig facebookBannerConfig = (BannerJsonConfig) AdNetworkRegistry.getInstance().getConfig(AdSdk.FACEBOOK, AdFormat.BANNER);
                // The search is driven by the Facebook banner config's full-view getMd settings.
                com.facebook.ads.AdView fbAdView = ObjectGraphSearch.findObject(ReflectionId.FACEBOOK_BANNER_ADMOB_VIEW, com.facebook.ads.AdView.class, ad, facebookBannerConfig.getFullViewConfig().getMd());
                if (fbAdView != null) {
                    createdView = fbAdView;
                }
                break;
            case CHARTBOOST:
                if (!ViewUtils.isClassPresent("com.chartboost.sdk.ads.Banner")) {
                    break;
                }

                ChartboostBannerConfig chartboostBannerConfig = (ChartboostBannerConfig) AdNetworkRegistry.getInstance().getConfig(AdSdk.CHARTBOOST, AdFormat.BANNER);
                final Banner banner = ObjectGraphSearch.findInstance(Banner.class, ad, chartboostBannerConfig.getClickViewConfig().getMd());
                if (banner != null) {
                    createdView = banner;
                }
                break;
            case VUNGLE:
                if (!ViewUtils.isClassPresent("com.vungle.warren.ui.view.VungleBannerView")) {
                    break;
                }

                VungleBannerConfig vungleBannerConfig = (VungleBannerConfig) AdNetworkRegistry.getInstance().getConfig(AdSdk.VUNGLE, AdFormat.BANNER);
                final VungleBannerView vungleBanner = ObjectGraphSearch.findObject(ReflectionId.VUNGLE_BANNER_VIEW, VungleBannerView.class, ad, vungleBannerConfig.getVbvConfig().getMd());
                if (vungleBanner != null) {
                    createdView = vungleBanner;
                }
                break;
        }
        return createdView;
    }

    /**
     * The result of the task is ignored; the method only hands the app notification over to
     * ViewUtils.post.
     */
    private void onLoadComplete(Object result) {
        ViewUtils.post(this::notifyAdLoaded);
    }

    private void notifyAdLoaded() {
        if (adListener != null) {
            adListener.onAdLoaded();
        }
    }

    /**
     * Puts the app's original listener back before the base release runs, then forgets it so the
     * proxy stops forwarding.
     */
    @Override
    public void release() {
        if (viewRef != null && viewRef.get() != null) {
            viewRef.get().setAdListener(adListener);
        }
        super.release();
        adListener = null;
    }

    /**
     * Returns null because this adapter installs its proxy directly on the AdView instead of
     * handing it out.
     */
    @Nullable
    @Override
    public Object getProxyListener() {
        return null;
    }

    /**
     * Uses only the AdView's ad unit id; subId and state are ignored.
     */
    @NonNull
    public MediatorExtraData createMediatorData(AdView ad, String subId, Object state) {
        return new MediatorExtraData(AdSdk.ADMOB, ad, ad.getAdUnitId());
    }
}
