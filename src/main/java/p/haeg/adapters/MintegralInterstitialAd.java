/*
 * Handles Mintegral interstitial ads shown in MBRewardVideoActivity, using a Mintegral player
 * muter for JSON ads. Before calling initAd, the constructor loads the interstitial config, which
 * initAdHandler hands to the handler. startTracking subscribes a handler that force-closes the ad
 * when the full-screen duration limit is exceeded, and searches the ad object for its WebView.
 * release removes that subscription.
 */
package p.haeg.adapters;

import android.app.Activity;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appharbr.sdk.engine.AdSdk;
import com.appharbr.sdk.engine.adformat.AdFormat;
import com.mbridge.msdk.reward.player.MBRewardVideoActivity;

import kotlin.Unit;

import org.json.JSONObject;

/**
 * The MintegralInterstitialAd class is responsible for handling Mintegral {@link BaseInterstitialAd}s.
 */
public class MintegralInterstitialAd extends BaseInterstitialAd {

    public AdNetworkConfig interstitialConfig;

    public MintegralInterstitialAd(@NonNull AdViewSession adSession) {
        super(
                adSession,
                new AdapterGroup(
                        adSession.getEventBus(),
                        adSession.getScope(),
                        AdSdk.MINTEGRAL,
                        AdFormat.INTERSTITIAL,
                        "com.mbridge.msdk.reward.player.MBRewardVideoActivity",
                        new MintegralPlayerMuter(
                                new PlayerMuterParams(
                                        AdSdk.MINTEGRAL,
                                        AdFormat.INTERSTITIAL,
                                        AdDataType.JSON,
                                        adSession.getScope(),
                                        ReflectionId.MINTEGRAL_INTERSTITIAL_PLAYER,
                                        kotlinx.coroutines.Dispatchers.getDefault(),
                                        kotlinx.coroutines.Dispatchers.getMain(),
                                        ReflectionId.MINTEGRAL_INTERSTITIAL_PLAYER.toString()
                                )
                        )
                )
        );
        // initAdHandler passes interstitialConfig to the handler, so the config must be loaded
        // before any handler is built.
        initInterstitialConfig();
        initAd(adSession.getAdView(), adSession.getMediatorData(), null);
    }

    /**
     * Created as a field so the same instance can be subscribed in startTracking and unsubscribed
     * in release.
     */
    public final EventBusParams<?> exceededLimitHandler =
            new EventBusParams<>(AdEvent.onFullScreenAdExceededLimitDuration, this::onExceededLimitDuration);

    /**
     * The duration value is not used; exceeding the limit always posts a forced close with true.
     */
    public final Unit onExceededLimitDuration(long duration) {
        getAdapterGroup().getEventBus().post(AdEvent.onAdForceClosed, true);
        return Unit.INSTANCE;
    }

    @Override
    public void onAdDisplayed(@Nullable Object adObject) {
        getAdapterGroup().getEventBus().post(AdEvent.onAdDisplayed, adObject);
        // Only onAdDisplayed is posted unless the Mintegral video activity is on top.
        if (!ViewUtils.isActivityOnTop("com.mbridge.msdk.reward.player.MBRewardVideoActivity")) {
            return;
        }
        Activity topActivity = ActivityTracker.getCurrentActivity();
        // Both events carry the current activity, which may be null; the handler gets it only if
        // it is an MBRewardVideoActivity.
        getAdapterGroup().getEventBus().post(AdEvent.AdPlayerDataReady, topActivity);
        getAdapterGroup().getEventBus().post(AdEvent.onAdActivityDisplayed, topActivity);
        if(topActivity instanceof MBRewardVideoActivity){
            adHandler.setActivity(topActivity);
        }
    }

    @Nullable
    @Override
    public JSONObject getAdJson(@NonNull Object ad) {
        // The holder's payload must be a JSONObject or the cast throws; a null payload gives null.
        Object fullScreenAdJson = adHandler.getDataHolder().getData();
        if (fullScreenAdJson != null) {
            return (JSONObject) fullScreenAdJson;
        }
        return null;
    }

    @Nullable
    @Override
    public Object getAdResponse(@Nullable Object ad) {
        // The ad argument is ignored; the mediator's stored response is returned.
        return getAdViewSession().getMediatorData().getResponse();
    }

    public final void initInterstitialConfig() {
        interstitialConfig = (AdNetworkConfig) AdNetworkRegistry.getInstance().getConfig(AdSdk.MINTEGRAL, AdFormat.INTERSTITIAL);
    }

    @Override
    public void initAdHandler(Object adObject, MediatorExtraData data) {
        adHandler = new MintegralInterstitialAdHandler(adObject, data, interstitialConfig);
    }

    @Nullable
    @Override
    public Object startTracking(@Nullable Object ad, @Nullable String classNameForFullscreenActivityState) {
        getAdapterGroup().getEventBus().subscribeParams(exceededLimitHandler);
        // Looks for a WebView inside ad using the reflection data from config. The
        // result goes to trackWebView.
        ObjectGraphSearch.find(ReflectionId.MINTEGRAL_INTERSTITIAL_JSON_WEBVIEW, WebView.class, ad, interstitialConfig.getWebViewConfig().getJsonMD(), this::trackWebView);
        // Returns the ad unchanged whether or not a WebView is found.
        return ad;
    }

    private void trackWebView(WebView webView) {
        // Null results are dropped, so the web-view handler only receives an actual WebView.
        if (webView != null) {
            webViewHandler.onWebViewExtracted(webView);
        }
    }

    @Override
    public void release() {
        // Unsubscribes before the base release, removing the same instance subscribed in
        // startTracking.
        getAdapterGroup().getEventBus().unsubscribeParams(exceededLimitHandler);
        super.release();
    }
}
