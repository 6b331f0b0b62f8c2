/*
 * Base for banners: subclasses supply the popup window, the fake no-fill check and the mediator,
 * while this class keeps the shared state and turns lifecycle events into loaded state, logs and
 * bridge reports. Subclasses set mLogTags and mPopupWindow, and set the fail reason or adapter
 * name before raising the matching event, since handleAdLifeCycle logs whatever value is stored
 * then.
 */
package com.nortarix.monetization.ads.infrastructure.rootclasses;

import android.app.Activity;
import android.widget.PopupWindow;

import com.nortarix.global_module.Logger;
import com.nortarix.monetization.R;
import com.nortarix.monetization.ads.AdsModule;
import com.nortarix.monetization.ads.infrastructure.enums.EFullAdLifeCycle;
import com.nortarix.monetization.ads.infrastructure.interfaces.IBannerInterface;

/**
 * What every banner shares: its activity and module, its ad unit id, log tags and popup window,
 * whether the game wants it shown, and its loaded state, kept by handleAdLifeCycle.
 */
public abstract class BannerAd implements IBannerInterface {

    /**
     * Told when the banner's popup shows.
     */
    public interface IAdLoadListener {
        void onAdIsShowing();
    }

    private final Activity mActivity;
    private final AdsModule mAdsModule;
    private final IAdLoadListener mAdLoadListener;

    /** Made by getLogTags of the subclass while logging is enabled. */
    protected String[] mLogTags;
    protected PopupWindow mPopupWindow;

    private boolean mShouldShowFromCpp;
    private boolean mIsLoaded;
    /**
     * Used only in the log of a LOADED_FAIL and kept until overwritten, so a later failure without
     * a new reason logs the old one.
     */
    private String mLoadFailReason;
    private String mAdapterName;

    public BannerAd(Activity activity, AdsModule adsModule) {
        mActivity = activity;
        mAdsModule = adsModule;
        // AdsModule implements IAdLoadListener, so the module and the listener are the same
        // object.
        mAdLoadListener = adsModule;
    }

    public abstract void createPopUpWindow();

    public abstract boolean hasPopUpWindow();

    public abstract boolean isFakeNoFillActive();

    public Activity getActivity() {
        return mActivity;
    }

    public AdsModule getAdsModule() {
        return mAdsModule;
    }

    public IAdLoadListener getAdLoadListener() {
        return mAdLoadListener;
    }

    public String getAdUnitId() {
        // Read from resources on each call; every banner gets the same AdMob unit id, whatever
        // getMediator returns.
        return mActivity.getString(R.string.admob_banner_ad_unit_id);
    }

    public String[] getLogTags() {
        return mLogTags;
    }

    public PopupWindow getPopUpWindow() {
        return mPopupWindow;
    }

    public boolean getShouldShowFromCpp() {
        return mShouldShowFromCpp;
    }

    @Override
    public void setShouldShowFromCpp(boolean shouldShow) {
        mShouldShowFromCpp = shouldShow;
    }

    @Override
    public boolean isLoaded() {
        return mIsLoaded;
    }

    public void setLoadFailReason(String reason) {
        mLoadFailReason = reason;
    }

    public void setAdapterName(String adapterName) {
        mAdapterName = adapterName;
    }

    /**
     * Keeps the loaded state and reports impressions and clicks.
     */
    public void handleAdLifeCycle(EFullAdLifeCycle lifeCycle) {
        switch (lifeCycle) {
            case LOADED_SUCCESS:
                // Only LOADED_SUCCESS and LOADED_FAIL change mIsLoaded; impressions, clicks and
                // other events leave it as is, so isLoaded stays true after the banner shows.
                mIsLoaded = true;
                // getLogTags is null while logging is disabled, and Logger then drops the message.
                Logger.logmsg(getLogTags(), "%s banner loaded through [%s]", getMediator().name(), mAdapterName);
                break;
            case LOADED_FAIL:
                mIsLoaded = false;
                Logger.logmsg(getLogTags(), "%s banner failed to load, reason is [%s]", getMediator().name(), mLoadFailReason);
                break;
            case IMPRESSION:
                // Impressions and clicks go to the bridge keyed by the mediator's enum name, e.g.
                // ADMOB, and are not logged.
                AdsModule.sBridge.reportEventBannerShown(getMediator().name());
                break;
            case CLICKED:
                AdsModule.sBridge.reportEventBannerTap(getMediator().name());
                break;
            default:
                // Any other event, such as SHOW_FAIL or DISMISSED, is only logged.
                Logger.logmsg(getLogTags(), "%s banner event [%s]", getMediator().name(), lifeCycle.name());
        }
    }
}
