package com.nortarix.monetization.ads.infrastructure.rootclasses;

import android.app.Activity;
import android.os.SystemClock;

import com.nortarix.global_module.Logger;
import com.nortarix.monetization.R;
import com.nortarix.monetization.ads.AdsModule;
import com.nortarix.monetization.ads.infrastructure.enums.EFullAdLifeCycle;
import com.nortarix.monetization.ads.infrastructure.interfaces.IInterstitialInterface;

/**
 * What every interstitial shares: its activity and module, its ad unit id and log tags, its
 * placement (static, on exit, on start), and its loaded, loading, showing and expired state, kept
 * by handleAdLifeCycle. The game is called back through ICallBacksToCpp.
 */
public abstract class InterstitialAd implements IInterstitialInterface {

    /**
     * The calls back to the game about an interstitial.
     */
    public interface ICallBacksToCpp {
        /** The game goes on: the interstitial closed, or none could be shown. */
        void callBackDismissInterstitialAd();
    }

    /** A loaded ad older than this is expired. */
    public static final long EXPIRATION_MILLIS = 60 * 60 * 1000L;

    private final Activity mActivity;
    private final AdsModule mAdsModule;

    /** Made by getLogTags of the subclass while logging is enabled. */
    protected String[] mLogTags;

    private boolean mIsStatic;
    private boolean mIsOnExit;
    private boolean mIsOnStart;
    private boolean mIsLoaded;
    private boolean mIsLoading;
    private boolean mIsShowing;
    private long mLoadedAtMillis;
    private String mLoadFailReason;
    private String mShowFailReason;
    private String mAdapterName;

    public InterstitialAd(Activity activity, AdsModule adsModule) {
        mActivity = activity;
        mAdsModule = adsModule;
    }

    public Activity getActivity() {
        return mActivity;
    }

    public AdsModule getAdsModule() {
        return mAdsModule;
    }

    public ICallBacksToCpp getICallBacksToCpp() {
        return mAdsModule;
    }

    public String getAdUnitId() {
        return mActivity.getString(R.string.admob_interstitial_ad_unit_id);
    }

    public String[] getLogTags() {
        return mLogTags;
    }

    public String getNameForInterstitialType() {
        if (mIsOnExit)
            return "exit";
        if (mIsStatic)
            return "static";
        return mIsOnStart ? "start" : "main";
    }

    public boolean isStatic() {
        return mIsStatic;
    }

    @Override
    public void setIsStatic(boolean isStatic) {
        mIsStatic = isStatic;
    }

    public boolean isOnExit() {
        return mIsOnExit;
    }

    @Override
    public void setIsOnExit(boolean isOnExit) {
        mIsOnExit = isOnExit;
    }

    @Override
    public void setIsOnStart(boolean isOnStart) {
        mIsOnStart = isOnStart;
    }

    @Override
    public boolean isLoaded() {
        return mIsLoaded;
    }

    public boolean isLoading() {
        return mIsLoading;
    }

    public void setIsLoading(boolean isLoading) {
        mIsLoading = isLoading;
    }

    public boolean isShowing() {
        return mIsShowing;
    }

    /** A loaded ad expires an hour after it loaded. */
    public boolean isExpired() {
        return mIsLoaded && SystemClock.elapsedRealtime() - mLoadedAtMillis >= EXPIRATION_MILLIS;
    }

    public void setLoadFailReason(String reason) {
        mLoadFailReason = reason;
    }

    public void setShowFailReason(String reason) {
        mShowFailReason = reason;
    }

    public void setAdapterName(String adapterName) {
        mAdapterName = adapterName;
    }

    /** The ad was handed to the screen: it counts as showing until it is dismissed or fails. */
    @Override
    public void show() {
        mIsShowing = true;
    }

    public void handleAdLifeCycle(EFullAdLifeCycle lifeCycle) {
        handleAdLifeCycle(lifeCycle, null);
    }

    /**
     * Keeps the state of the interstitial. When it closes, fails to show or can't be shown, the
     * game is called back, and after a close or a failed show the next ad is loaded.
     */
    public void handleAdLifeCycle(EFullAdLifeCycle lifeCycle, String message) {
        String type = getNameForInterstitialType();
        switch (lifeCycle) {
            case LOADED_SUCCESS:
                mIsLoaded = true;
                mIsLoading = false;
                mLoadedAtMillis = SystemClock.elapsedRealtime();
                Logger.logmsg(getLogTags(), "interstitial of type [%s] loaded through [%s]", type, mAdapterName);
                break;
            case LOADED_FAIL:
                mIsLoaded = false;
                mIsLoading = false;
                Logger.logmsg(getLogTags(), "interstitial of type [%s] failed to load, reason is [%s]", type, mLoadFailReason);
                break;
            case SHOW_SUCCESS:
                mIsShowing = true;
                mIsLoaded = false;
                Logger.logmsg(getLogTags(), "interstitial of type [%s] is showing", type);
                break;
            case SHOW_FAIL:
            case DISMISSED:
                mIsShowing = false;
                mIsLoaded = false;
                Logger.logmsg(getLogTags(), "interstitial of type [%s] %s", type,
                        lifeCycle == EFullAdLifeCycle.DISMISSED ? "dismissed" : "failed to show, reason is [" + mShowFailReason + "]");
                callBackDismiss();
                load();
                break;
            case GENERAL_ERROR:
                Logger.logmsg(getLogTags(), message);
                callBackDismiss();
                break;
            default:
                Logger.logmsg(getLogTags(), "interstitial of type [%s] event [%s]", type, lifeCycle.name());
        }
    }

    private void callBackDismiss() {
        if (hasInterstitialInterface())
            getICallBacksToCpp().callBackDismissInterstitialAd();
    }
}
