/*
 * Connects the AppHarbr ad-monitoring SDK to the app's AdMob ads. The API key comes from a string
 * resource read through the AdsModule's activity. initializeSdk() starts the SDK with the
 * application context, and its first successful completion makes AdsModule create and load all
 * ads. The wrapper methods register interstitials, rewarded ads and banners with the SDK. Each
 * gets an incident listener that only logs what the SDK blocks or reports, tagged with the ad
 * type's placement name. isActiveInFireBase() reads the on/off switch from remote config and needs
 * no instance.
 */
package com.nortarix.monetization.ads;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appharbr.sdk.configuration.AHSdkConfiguration;
import com.appharbr.sdk.engine.AdBlockReason;
import com.appharbr.sdk.engine.AdSdk;
import com.appharbr.sdk.engine.AppHarbr;
import com.appharbr.sdk.engine.InitializationFailureReason;
import com.appharbr.sdk.engine.adformat.AdFormat;
import com.appharbr.sdk.engine.listeners.AHIncident;
import com.appharbr.sdk.engine.listeners.OnAppHarbrInitializationCompleteListener;
import com.appharbr.sdk.engine.mediators.admob.interstitial.AHAdMobInterstitialAd;
import com.appharbr.sdk.engine.mediators.admob.rewarded.AHAdMobRewardedAd;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.nortarix.global_module.EAdType;
import com.nortarix.global_module.Logger;
import com.nortarix.global_module.remoteconfig.RemoteConfigManger;
import com.nortarix.monetization.R;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

public class GeoEdgeManager {

  private static final String END_LINE = "************************************************************";

  /**
   * Supplies the activity and receives createAds()/loadAllAds() once the SDK is ready.
   */
  private final AdsModule mAdsModule;

  /**
   * Guards ad creation so it runs at most once per manager, even if the SDK reports success more
   * than once.
   */
  private final AtomicBoolean mHasCreatedAndLoadedAds = new AtomicBoolean(false);

  /**
   * Held weakly, so the string may be cleared by garbage collection; getApiKey() rereads the
   * resource in that case.
   */
  private WeakReference<String> mApiKey;

  public GeoEdgeManager(@NonNull AdsModule adsModule) {
    mAdsModule = adsModule;
    // Reads the key eagerly, so the module must already return an activity when the manager is
    // built.
    mApiKey = new WeakReference<>(getActivity().getString(R.string.geoedge_api_key));
    Logger.logmsg("nortarix_geo_edge", "Setting api key");
  }

  @NonNull
  private Activity getActivity() {
    return getAdsModule().getActivity();
  }

  @NonNull
  private AdsModule getAdsModule() {
    return mAdsModule;
  }

  @NonNull
  private String getApiKey() {
    // TextUtils.isEmpty treats a cleared reference (null) and an empty string alike; both cause a
    // reread from the resource.
    if (TextUtils.isEmpty(mApiKey.get())) {
      mApiKey = new WeakReference<>(getActivity().getString(R.string.geoedge_api_key));
    }
    return mApiKey.get();
  }

  @NonNull
  private Context getApplicationContext() {
    // The SDK is initialized with the application context rather than the activity itself.
    return getActivity().getApplicationContext();
  }

  /**
   * The incident listener that logs blocked ads and ad incidents for the given ad type.
   */
  @NonNull
  private AHIncident getIncidentListener(EAdType adType) {
    // Each call builds a new listener that captures adType, so its log lines name that ad type's
    // placement; the listener only logs and does not act on the ad.
    return new AHIncident () {

      // Callback when the SDK blocks an ad
      @Override
      public void onAdBlocked(@Nullable Object adView,
          @Nullable String adUnitId,
          @NonNull AdFormat adFormat,
          @NonNull AdBlockReason[] reasons) {
        Logger.logmsg("nortarix_geo_edge", "%s blocked-->\n"
                + "Object (ad view) - [%s]\n"
                + "Ad Unit id - [%s]\n"
                + "Ad Format - [%s]\n"
                + "Ad block reasons - [%s]\n%s",
            adType.getPlaceMentNameForFireBaseEvents(),
            adView != null ? adView.toString() : "null",
            adUnitId,
            adFormat.name(),
            Arrays.toString(reasons),
            END_LINE);
      }

      // Callback when an ad incident happens.
      @Override
      public void onAdIncident(@Nullable Object adView,
          @Nullable String adUnitId,
          @Nullable AdSdk adSdk,
          @Nullable String creativeID,
          @NonNull AdFormat adFormat,
          @NonNull AdBlockReason[] preRenderReasons,
          @NonNull AdBlockReason[] postRenderReasons) {
        Logger.logmsg("nortarix_geo_edge", "%s incident-->\n"
                + "Object (ad view) - [%s]\n"
                + "Ad Unit id - [%s]\n"
                + "Mediator - [%s]\n"
                + "Creative id - [%s]\n"
                + "Ad Format - [%s]\n"
                + "Ad block reasons(1) - [%s]\n"
                + "Ad block reasons(2) - [%s]\n%s",
            adType.getPlaceMentNameForFireBaseEvents(),
            adView != null ? adView.toString() : "null",
            adUnitId,
            adSdk != null ? adSdk.getDisplayName() : "Unknown",
            creativeID,
            adFormat.name(),
            Arrays.toString(preRenderReasons),
            Arrays.toString(postRenderReasons),
            END_LINE);
      }
    };
  }

  /**
   * The configuration holds the API key for use the SDK.
   */
  private AHSdkConfiguration getSdkConfiguration() {
    return new AHSdkConfiguration.Builder(getApiKey()).build();
  }

  public static boolean isActiveInFireBase() {
    boolean geoEdge = RemoteConfigManger.getInstance().isGeoEdgeActive();
    // Only logs and returns the flag; it neither starts nor stops the SDK.
    Logger.logmsg("nortarix_geo_edge", "GeoEdge status on firebase is [%s]", geoEdge ? "open" : "close");
    return geoEdge;
  }

  /**
   * Registers the AdMob interstitial with the GeoEdge SDK and returns the wrapping load callback.
   */
  public InterstitialAdLoadCallback getGeoEdgeInterWrapperListener(AHAdMobInterstitialAd geoEdgeAd, InterstitialAdLoadCallback callback) {
    // Returns the InterstitialAdLoadCallback that the SDK supplies in place of the given callback,
    // with incidents tagged as interstitial.
    return AppHarbr.addInterstitial(AdSdk.ADMOB,
            geoEdgeAd,
            callback, // publisher listener that implements interface
            // InterstitialAdLoadCallback.
            getIncidentListener(EAdType.INTERSTITIAL));
  }

  public RewardedAdLoadCallback getGeoEdgeRvWrapperListener(AHAdMobRewardedAd geoEdgeAd, RewardedAdLoadCallback callback) {
    // Same as the interstitial path, but incidents are tagged with EAdType.VIDEO.
    return AppHarbr.addRewardedAd(AdSdk.ADMOB,
            geoEdgeAd,
            callback, getIncidentListener(EAdType.VIDEO));
  }

  public void initializeSdk() {
    Logger.logmsg("nortarix_geo_edge", "Initializing GeoEdge SDK now");
    AHSdkConfiguration configuration = getSdkConfiguration();
    AppHarbr.initialize(
        getApplicationContext(),
        configuration,
        new OnAppHarbrInitializationCompleteListener() {
          @Override
          public void onFailure(@NonNull InitializationFailureReason initFailureReason) {
            Logger.logmsg("nortarix_geo_edge", "GeoEdge SDK failed to initialize reason is [%s]", initFailureReason.getReadableHumanReason());
          }

          @Override
          public void onSuccess() {
            Logger.logmsg("nortarix_geo_edge", "GeoEdge SDK initialized successfully");
            // compareAndSet succeeds only for the first success, so a repeated onSuccess or a
            // second initializeSdk() on this manager creates and loads nothing new; onFailure
            // leaves the flag unset and loads no ads.
            if (mHasCreatedAndLoadedAds.compareAndSet(false, true)) {
              Logger.logmsg("nortarix_geo_edge", "Creating and loading ads");
              getAdsModule().createAds();
              getAdsModule().loadAllAds();
            }
          }
        });
  }

  public boolean isSdkInitialized() {
    // Reads the SDK's own static state rather than anything this manager tracks.
    return AppHarbr.isInitialized();
  }

  public void monitorBanner(AdView adView) {
    // adView.toString() runs first, so a null view throws here before reaching the SDK.
    Logger.logmsg("nortarix_geo_edge", "Registering banner ad [%s] to GeoEdge monitoring", adView.toString());
    AppHarbr.addBannerView(AdSdk.ADMOB, adView, getIncidentListener(EAdType.BANNER));
  }

}
