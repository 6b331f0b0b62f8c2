/*
 * Owns the game's banner, interstitial and rewarded video and connects them to the game through
 * static entry points. The constructor records the bridge and itself in static fields, then either
 * hands startup to a GeoEdgeManager or creates and loads the ads at once. The show calls, the
 * lifecycle forwards and hasVideoAd skip or answer when the module or an ad is null. Requests that
 * can't be met are answered at once with the matching callback, so the game isn't left waiting.
 * Callbacks are queued on the bridge by method name and end in the static native methods, which
 * call into the game.
 */
package com.nortarix.monetization.ads;

import android.app.Activity;

import com.nortarix.global_module.BridgeInterfaceHeader;
import com.nortarix.global_module.EAdType;
import com.nortarix.global_module.Logger;
import com.nortarix.global_module.remoteconfig.RemoteConfigManger;
import com.nortarix.monetization.ads.infrastructure.enums.EMediators;
import com.nortarix.monetization.ads.infrastructure.interfaces.IBannerInterface;
import com.nortarix.monetization.ads.infrastructure.interfaces.IInterstitialInterface;
import com.nortarix.monetization.ads.infrastructure.interfaces.IRewardedVideoInterface;
import com.nortarix.monetization.ads.infrastructure.rootclasses.BannerAd;
import com.nortarix.monetization.ads.infrastructure.rootclasses.InterstitialAd;

import org.cocos2dx.lib.Cocos2dxNative;

/******************************************************************************
 *     The ads of the game: a banner, an interstitial and a rewarded video.
 *     While GeoEdge is active in Firebase, the ads are made once its SDK has
 *     initialized; else they are made at once. The game asks for them through
 *     the static entry points and is called back through the bridge's queue of
 *     native calls.
 ******************************************************************************/

public class AdsModule implements InterstitialAd.ICallBacksToCpp, BannerAd.IAdLoadListener
{
    private static final String TAG = "AdsModule";

    /**
     * Also read by the ad classes to report events; each new module overwrites it.
     */
    public static BridgeInterfaceHeader sBridge;

    public static EMediators mBannerMediator = EMediators.ADMOB;
    public static EMediators mInterstitialMediator = EMediators.ADMOB;
    public static EMediators mRvMediator = EMediators.ADMOB;

    /** The module of the running game, which the static entry points reach. */
    private static AdsModule sInstance;

    private GeoEdgeManager mGeoEdge;
    private IBannerInterface mBanner;
    private IInterstitialInterface mInterstitial;
    private IRewardedVideoInterface mRewardedVideo;

    public AdsModule(BridgeInterfaceHeader bridge)
    {
        sBridge = bridge;
        sInstance = this;
        // When GeoEdge is active, no ad is created or loaded here, and all ad fields stay null
        // until createAds is called; the manager is given this module for that.
        if (GeoEdgeManager.isActiveInFireBase())
        {
            mGeoEdge = new GeoEdgeManager(this);
            mGeoEdge.initializeSdk();
        }
        else
        {
            createAds();
            loadAllAds();
        }
    }

    public Activity getActivity()
    {
        return sBridge.getActivity();
    }

    /** Null while GeoEdge is not active. */
    public GeoEdgeManager getGeoEdge()
    {
        return mGeoEdge;
    }

    public void createAds()
    {
        Activity activity = getActivity();
        // A null banner is skipped; create must come before loadAllAds, since the banner can only
        // load once its view exists.
        mBanner = AdFactory.createBanner(activity, this, false);
        if (mBanner != null)
            mBanner.create();
        mInterstitial = AdFactory.createInterstitial(activity, this, false, false, false);
        mRewardedVideo = AdFactory.createRewardedVideo(activity, this, false);
    }

    public void loadAllAds()
    {
        if (mBanner != null)
            mBanner.load();
        if (mInterstitial != null)
            mInterstitial.load();
        if (mRewardedVideo != null)
            mRewardedVideo.load();
    }

    public static boolean hasVideoAd()
    {
        // False before any module exists, after onDestroy, or when no video was made; otherwise
        // the video's own loaded state.
        return sInstance != null && sInstance.mRewardedVideo != null && sInstance.mRewardedVideo.isLoaded();
    }

    public static boolean isWaterFallActiveInFB(EAdType adType)
    {
        // Reads waterfall_active_ plus the ad type's placement name; false until stored.
        return RemoteConfigManger.getInstance().isWaterFallActive(adType);
    }

    // ----------------------- Requests of the game ----------------------------------------------

    public static void showBanner()
    {
        // With no module or no banner the call is only logged; the game gets no banner callback.
        IBannerInterface banner = sInstance != null ? sInstance.mBanner : null;
        if (banner == null)
        {
            Logger.logmsg(TAG, "Got a call to show the banner but there is none");
            return;
        }
        // The wish is recorded before show, because show displays the banner only when the game
        // asked for it.
        banner.setShouldShowFromCpp(true);
        banner.show(sBridge.getActivityContentView());
    }

    public static void removeBanner()
    {
        IBannerInterface banner = sInstance != null ? sInstance.mBanner : null;
        if (banner == null)
            return;
        // Cleared together with removal, so the flag matches what the game wants.
        banner.setShouldShowFromCpp(false);
        banner.remove(sBridge.getActivity());
    }

    public static void showInterstitial()
    {
        // Without a module nothing is sent, not even the dismiss callback.
        if (sInstance == null)
            return;
        if (sInstance.mInterstitial == null)
        {
            Logger.logmsg(TAG, "Got a call to show an interstitial but there is none");
            // The game is still told the interstitial was dismissed, so it continues as after a
            // normal close.
            sInstance.callBackDismissInterstitialAd();
            return;
        }
        sInstance.mInterstitial.show();
    }

    public static void showRewardedVideo()
    {
        if (sInstance == null)
            return;
        if (sInstance.mRewardedVideo == null)
        {
            Logger.logmsg(TAG, "Got a call to show a rewarded video but there is none");
            // Answered as closed without reward, so the game grants nothing.
            sInstance.callBackRewardedVideoClosed(false);
            return;
        }
        sInstance.mRewardedVideo.show();
    }

    // ----------------------- Calls back to the game --------------------------------------------

    @Override
    public void callBackDismissInterstitialAd()
    {
        // Names the static method below that passes the event to the game; the two arrays are its
        // parameter types and arguments, here both empty.
        sBridge.addToNativeMethodsQueue(AdsModule.class.getName(), "nativeInterstitialDismissed", new Class[0], new Object[0]);
    }

    public void callBackRewardedVideoClosed(boolean rewarded)
    {
        sBridge.addToNativeMethodsQueue(AdsModule.class.getName(), "nativeRewardedVideoClosed",
                new Class[]{boolean.class}, new Object[]{rewarded});
    }

    /** The banner's popup shows: the game is told the banner's height in pixels. */
    @Override
    public void onAdIsShowing()
    {
        // The height is read at the moment the popup shows, so it reflects the banner's current
        // size.
        sBridge.addToNativeMethodsQueue(AdsModule.class.getName(), "nativeBannerIsShowing",
                new Class[]{int.class}, new Object[]{mBanner.getHeight()});
    }

    public static void nativeInterstitialDismissed()
    {
        Cocos2dxNative.call("AdsModule.nativeInterstitialDismissed");
    }

    public static void nativeRewardedVideoClosed(boolean rewarded)
    {
        Cocos2dxNative.call("AdsModule.nativeRewardedVideoClosed", rewarded);
    }

    public static void nativeBannerIsShowing(int height)
    {
        Cocos2dxNative.call("AdsModule.nativeBannerIsShowing", height);
    }

    // ----------------------- Activity lifecycle ------------------------------------------------

    public void onPause()
    {
        // The rewarded video interface has no pause or resume, so only banner and interstitial are
        // forwarded.
        if (mBanner != null)
            mBanner.onPause();
        if (mInterstitial != null)
            mInterstitial.onPause();
    }

    public void onResume()
    {
        if (mBanner != null)
            mBanner.onResume();
        if (mInterstitial != null)
            mInterstitial.onResume();
    }

    public void onDestroy()
    {
        if (mBanner != null)
            mBanner.destroy();
        if (mInterstitial != null)
            mInterstitial.destroy();
        if (mRewardedVideo != null)
            mRewardedVideo.destroy();
        // Cleared only when this is the registered module, so destroying an older module can't
        // detach a newer one; the static calls then see null and do nothing.
        if (sInstance == this)
            sInstance = null;
    }
}
