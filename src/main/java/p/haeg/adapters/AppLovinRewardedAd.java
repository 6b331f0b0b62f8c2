/*
 * Handles AppLovin rewarded VAST ads. The constructor builds an adapter group whose muter depends
 * on the installed AppLovin version, loads the rewarded config and starts the ad. When the ad is
 * displayed and AppLovin's full-screen activity is on top, onAdDisplayed hands that activity to
 * the handler, finds the video player view and starts web-view extraction. initAdHandler wires in
 * the AppLovin adapter config taken from the session.
 */
package p.haeg.adapters;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appharbr.sdk.engine.AdSdk;
import com.appharbr.sdk.engine.adformat.AdFormat;
import com.applovin.adview.AppLovinFullscreenActivity;

/**
 * The AppLovinRewardedAd class is responsible for handling Applovin {@link BaseRewardedAd}s.
 */
public class AppLovinRewardedAd extends BaseRewardedAd {

    public RewardedConfig rewardedConfig;

    public AppLovinRewardedAd(@NonNull AdViewSession adSession) {
        super(
                adSession,
                new AdapterGroup(
                        adSession.getEventBus(),
                        adSession.getScope(),
                        AdSdk.APPLOVIN,
                        AdFormat.REWARDED,
                        "com.applovin.adview.AppLovinFullscreenActivity",
                        createVastMuter(adSession.getScope())
                )
        );
        // rewardedConfig must be set before onAdDisplayed, which reads its player and web-view
        // config.
        initRewardedConfig();
        initAd(adSession.getAdView(), adSession.getMediatorData(), null);
    }

    /**
     * Static because it runs inside the super constructor arguments, before this object exists.
     * Supported AppLovin versions get an AudioTrack-based muter and others a MediaPlayer-based
     * one, each with its own reflection id.
     */
    public static AudioExtractor createVastMuter(kotlinx.coroutines.CoroutineScope scope) {
        if (MaxAdHelper.INSTANCE.isVersionSupported(AdapterRegistry.INSTANCE.getApplovinVersion())) {
            return new AudioTrackMuter(createVastMuterParams(scope, ReflectionId.APPLOVIN_REWARDED_VAST_AUDIO_TRACK));
        } else {
            return new MediaPlayerMuter(createVastMuterParams(scope, ReflectionId.APPLOVIN_REWARDED_VAST_MEDIA_PLAYER));
        }
    }

    @Override
    public void onAdDisplayed(@Nullable Object adObject) {
        // Posted before the top-activity check, so listeners see every display even when the rest
        // of this method is skipped.
        getAdapterGroup().getEventBus().post(AdEvent.onAdDisplayed, adObject);
        if (!ViewUtils.isActivityOnTop("com.applovin.adview.AppLovinFullscreenActivity")) {
            return;
        }

        Activity topActivity = ActivityTracker.getCurrentActivity();
        if (topActivity instanceof AppLovinFullscreenActivity) {
            adHandler.setActivity(topActivity);
        }
        // Posted even when topActivity is null; the null check comes after it.
        getAdapterGroup().getEventBus().post(AdEvent.onAdActivityDisplayed, topActivity);
        if (topActivity == null) {
            return;
        }
        // Player view lookup uses the package keys from the VAST player config; a missing view is
        // only logged, and web-view extraction below still runs.
        View view = PlayerViewFinder.findPlayerView(topActivity, rewardedConfig.getPlayerConfig(AdDataType.VAST).getPlayerViewPackageKeys().toArray(new String[0]));
        if (view != null) {
            getAdapterGroup().getEventBus().post(AdEvent.AdPlayerDataReady, view);
        } else {
            ErrorLogger.logError("Can not extract exoplayer for Applovin Rewarded Vast Ad Network, so can not start AudioTrack extractor", true);
        }
        // Web-view extraction targets the activity with the VAST reflection data from the rewarded
        // config's web-view settings.
        ExtractorCall monitorCall = new ExtractorCall(getAdViewSession().getScope(),
                                  ReflectionId.APPLOVIN_REWARDED_VAST_WEBVIEW,
                                  topActivity,
                                  rewardedConfig.getWebViewConfig().getVastMD(),
                                  webViewHandler,
                                  AppLovinRewardedAd.class,
                                  "onAdDisplayed");
        getWebViewExtractor().startExtraction(monitorCall);

    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();
        adHandler.onAdClosed();
    }

    public final void initRewardedConfig() {
        // The registry must return a RewardedConfig for this pair, or the cast throws.
        rewardedConfig = (RewardedConfig) AdNetworkRegistry.getInstance().getConfig(AdSdk.APPLOVIN, AdFormat.REWARDED);
    }

    /**
     * Default and main dispatchers are passed in that order, and the reflection id's string form
     * is also passed as the last argument.
     */
    public static PlayerMuterParams createVastMuterParams(kotlinx.coroutines.CoroutineScope scope, ReflectionId reflectionId) {
        return new PlayerMuterParams(
                AdSdk.APPLOVIN,
                AdFormat.REWARDED,
                AdDataType.VAST,
                scope,
                reflectionId,
                kotlinx.coroutines.Dispatchers.getDefault(),
                kotlinx.coroutines.Dispatchers.getMain(),
                reflectionId.toString()
        );
    }

    @Override
    public void initAdHandler(Object adObject, MediatorExtraData data) {
        // The session's adapter must be an AppLovinAdapterConfig, or this cast throws.
        adHandler = new AppLovinVastHandler(adObject, data, AdFormatClass.REWARDED_AD_VAST, (AppLovinAdapterConfig) getAdViewSession().getAdapter());
    }
}
