/*
 * Picks the concrete ad object for each ad kind from the mediator selected in AdsModule's static
 * fields. When no implementation matches it returns null, so callers must check the result. Only
 * the ADMOB mediator produces objects. Interstitials also get their exit, start and static flags
 * set after creation.
 */
package com.nortarix.monetization.ads;

import android.app.Activity;

import com.nortarix.global_module.Logger;
import com.nortarix.monetization.ads.infrastructure.interfaces.IBannerInterface;
import com.nortarix.monetization.ads.infrastructure.interfaces.IInterstitialInterface;
import com.nortarix.monetization.ads.infrastructure.interfaces.IRewardedVideoInterface;
import com.nortarix.monetization.ads.mediators.AdMob.AdMobBanner;
import com.nortarix.monetization.ads.mediators.AdMob.AdMobInterstitial;
import com.nortarix.monetization.ads.mediators.AdMob.AdMob_RewardedVideo;

/******************************************************************************
 *     Help class to create the ads most relevants ads
 ******************************************************************************/

public class AdFactory
{

    // create banner
    public static IBannerInterface createBanner(Activity activity, AdsModule adsModule,  boolean is_static)
    {
        // Stays null unless the mediator is ADMOB and the banner is not static; a static banner
        // always yields null here.
        IBannerInterface banner = null;

        // A null mediator field makes this switch throw NullPointerException rather than return
        // null.
        switch (AdsModule.mBannerMediator)
        {
            case ADMOB:
                if(!is_static)
                    banner = new AdMobBanner(activity,adsModule);
        }
        return banner;
    }


    //create the interstitials ads
    public static IInterstitialInterface createInterstitial(Activity activity,AdsModule adsModule ,boolean is_static, boolean on_exit, boolean is_on_start)
    {
        // Because name() is called here, a null interstitial mediator throws before the switch is
        // reached.
        Logger.logmsg("AdMobAds_Interstitial","Got a call to create inter static [%b], exit [%b], start [%b]. Mediator is [%s]", is_static, on_exit, is_on_start, AdsModule.mInterstitialMediator.name());
        IInterstitialInterface interstitial = null;
        switch(AdsModule.mInterstitialMediator) {
            case ADMOB: {
                interstitial = new AdMobInterstitial(adsModule,activity); break;
            }
            case NONE:
            {
                Logger.logmsg("AdMobAds_Interstitial","Case None");
                break;
            }
            default:
                Logger.logmsg("AdMobAds_Interstitial","Case Default");
                break;

        }
        // Flags are applied only to a created object; for NONE or any other mediator, null is
        // returned.
        if (null != interstitial) {
            interstitial.setIsOnExit(on_exit);
            interstitial.setIsOnStart(is_on_start);
            interstitial.setIsStatic(is_static);
        }
        return interstitial;
    }

    public static IRewardedVideoInterface createRewardedVideo(Activity activity,AdsModule adsModule, boolean is_static) {
        // Any mediator other than ADMOB returns null.
        switch(AdsModule.mRvMediator) {
            case ADMOB: {return new AdMob_RewardedVideo(activity,adsModule);}
        }
        return null;
    }

}
