/*
 * Adapts AppLovin rewarded ads whose data arrives as JSON. The constructor builds an AdapterGroup
 * around AppLovin's fullscreen activity, chooses an audio muter based on the installed AppLovin
 * version, and loads the RewardedConfig before setup. Later steps read that config. On load, and
 * again on display, a webview extraction is started. On display, the adapter also looks up the
 * current activity, records it in the session when it is AppLovin's fullscreen activity, and
 * searches it for a player view to feed the audio extractor. Session data comes from an
 * AppLovinJsonSession created in initSession.
 */
package p.haeg.adapters;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appharbr.sdk.engine.AdSdk;
import com.appharbr.sdk.engine.adformat.AdFormat;
import com.applovin.adview.AppLovinFullscreenActivity;

import org.json.JSONObject;

public class AppLovinRewardedAdapter extends BaseFullscreenAdapter {

    public RewardedConfig rewardedConfig;

    public AppLovinRewardedAdapter(@NonNull AdViewSession adViewSession) {
        super(adViewSession, new AdapterGroup(adViewSession.getEventBus(), adViewSession.getScope(), AdSdk.APPLOVIN, AdFormat.REWARDED, "com.applovin.adview.AppLovinFullscreenActivity", createMuter(adViewSession.getScope())));
        // rewardedConfig must be set before any call to onAdDisplayed or startWebViewExtraction,
        // since both dereference it.
        initConfig();
        setup(adViewSession.getAdView(), adViewSession.getMediatorData(), null);
    }

    public static AudioExtractor createMuter(kotlinx.coroutines.CoroutineScope scope) {
        AudioExtractor muter;
        // A supported AppLovin version gets an AudioTrackMuter; any other version gets a
        // MediaPlayerMuter. Each muter is built with its own ReflectionId.
        if (MaxAdHelper.INSTANCE.isVersionSupported(AdapterRegistry.INSTANCE.getApplovinVersion())) {
            muter = new AudioTrackMuter(
                    createParams(scope, ReflectionId.APPLOVIN_REWARDED_JSON_AUDIO_TRACK)
            );
        } else {
            muter = new MediaPlayerMuter(
                    createParams(scope, ReflectionId.APPLOVIN_REWARDED_JSON_MEDIA_PLAYER)
            );
        }
        return muter;
    }

    @Override
    public void onAdDisplayed(@Nullable Object ad) {
        // The display event is posted first, before any activity lookup, so it is sent even when
        // the AppLovin activity class is absent.
        getAdapterGroup().getEventBus().post(AdEvent.onAdDisplayed, ad);
        if (ViewUtils.isClassPresent("com.applovin.adview.AppLovinFullscreenActivity")) {
            Activity activity = ActivityTracker.getCurrentActivity();
            // The session is given the activity only when it is AppLovin's fullscreen activity,
            // but the activity event below is posted with whatever activity is current, which may
            // be null.
            if (activity instanceof AppLovinFullscreenActivity) {
                adSession.setActivity(activity);
            }
            getAdapterGroup().getEventBus().post(AdEvent.onAdActivityDisplayed, activity);
            // Extraction runs against the activity here and again against the ad object below, so
            // a display starts two extractions when the class is present.
            startWebViewExtraction(activity, "onAdDisplayed");
            // The player view is looked up by the package keys from the JSON player config.
            View view = PlayerViewFinder.findPlayerView(activity, rewardedConfig.getPlayerConfig(AdDataType.JSON).getPlayerViewPackageKeys().toArray(new String[0]));
            if (view != null) {
                getAdapterGroup().getEventBus().post(AdEvent.AdPlayerDataReady, view);
            } else {
                ErrorLogger.logError("Can not extract exoplayer for Applovin Rewarded Json Ad Network, so can not start AudioTrack extractor", true);
            }
        }
        startWebViewExtraction(ad, "onAdDisplayed");
    }

    @Nullable
    @Override
    public JSONObject extractJson(@NonNull final Object ad) {
        // The ad argument is not used; the method assumes the session's data holder holds a
        // JSONObject.
        return (JSONObject) adSession.getDataHolder().getData();
    }

    public final void initConfig() {
        rewardedConfig = (RewardedConfig) AdNetworkRegistry.getInstance().getConfig(AdSdk.APPLOVIN, AdFormat.REWARDED);
    }

    @NonNull
    public static PlayerMuterParams createParams(@NonNull kotlinx.coroutines.CoroutineScope scope, ReflectionId reflectionId) {
        return new PlayerMuterParams(
                AdSdk.APPLOVIN,
                AdFormat.REWARDED,
                AdDataType.JSON,
                scope,
                reflectionId,
                kotlinx.coroutines.Dispatchers.getDefault(),
                kotlinx.coroutines.Dispatchers.getMain(),
                reflectionId.toString()
        );
    }

    @Override
    public void initSession(Object ad, MediatorExtraData adInfo) {
        // Replaces adSession. The adapter held by the view session must be an
        // AppLovinAdapterConfig for this cast to succeed.
        this.adSession = new AppLovinJsonSession(ad, adInfo, AdFormatClass.REWARDED_AD_JSON, (AppLovinAdapterConfig) getAdViewSession().getAdapter());
    }

    @Nullable
    @Override
    public Object onAdLoaded(@Nullable Object ad, @Nullable String extras) {
        // Starts extraction on the loaded ad and returns the same ad unchanged.
        startWebViewExtraction(ad, "onAdLoadedExcludeData");
        return ad;
    }

    @Nullable
    @Override
    public Object createExtras(@Nullable Object mediatedAd) {
        return null;
    }

    public final void startWebViewExtraction(Object ad, String methodName) {
        // Bundles the scope, reflection id, target, JSON md from the webview config,
        // webViewHandler, and this class and method name into one ExtractorCall.
        getWebViewExtractor().startExtraction(new ExtractorCall(getAdViewSession().getScope(),
                ReflectionId.APPLOVIN_REWARDED_JSON_WEBVIEW,
                ad,
                rewardedConfig.getWebViewConfig().getJsonMD(),
                webViewHandler,
                AppLovinRewardedAdapter.class,
                methodName));
    }
}
