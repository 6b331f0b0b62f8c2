/*
 * Loads and shows one AdMob rewarded video at a time and reports its life to the bridge and the
 * ads module. load asks AdMob on the UI thread, wrapping the callback in GeoEdge's listener when
 * both the flag and the manager are present; the load callback stores the ad and attaches the
 * full-screen callback. show hands the ad to AdMob with a reward listener that sets
 * mHasEarnedReward, and the dismiss or show-fail callback passes that flag on through
 * onVideoClosed, which clears the ad and starts the next load. mIsLoading and mIsShowing keep
 * loads and shows from overlapping.
 */
package com.nortarix.monetization.ads.mediators.AdMob;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.appharbr.sdk.engine.mediators.admob.rewarded.AHAdMobRewardedAd;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.nortarix.global_module.Logger;
import com.nortarix.global_module.remoteconfig.RemoteConfigManger;
import com.nortarix.monetization.R;
import com.nortarix.monetization.ads.AdsModule;
import com.nortarix.monetization.ads.infrastructure.enums.EMediators;
import com.nortarix.monetization.ads.infrastructure.interfaces.IRewardedVideoInterface;

/*
 * The AdMob rewarded video. While GeoEdge is active it loads through the GeoEdge wrapper and shows
 * the ad that GeoEdge holds; once the video closes the game is told whether the reward was earned,
 * and the next video is loaded.
 * */
public class AdMob_RewardedVideo implements IRewardedVideoInterface
{
	private static final String[] LOG_TAGS = {"AdMobAds", "AdMobAds_RewardedVideo"};

	private final Activity mActivity;
	private final AdsModule mAdsModule;
	private RewardedAd mRewardedAd;
	private AHAdMobRewardedAd mGeoEdgeRv;
	private boolean mIsLoading;
	private boolean mIsShowing;
	private boolean mHasEarnedReward;

	public AdMob_RewardedVideo(Activity activity, AdsModule adsModule)
	{
		mActivity = activity;
		mAdsModule = adsModule;
	}

	private String getAdUnitId()
	{
		return mActivity.getString(R.string.admob_rewarded_video_ad_unit_id);
	}

	/*
	 * The ad to show: the one GeoEdge holds when the load went through it
	 * */
	private RewardedAd getAdToShow()
	{
		return mGeoEdgeRv != null ? mGeoEdgeRv.getAdMobRewardedAd() : mRewardedAd;
	}

	private AdRequest getAdRequest()
	{
		// npa comes from the bridge's preferences, default false, and goes to the AdMob adapter as
		// "1" or "0"; in AdMob's convention "1" asks for non-personalized ads.
		boolean isNpa = AdsModule.sBridge.getSharedPreferncesInstance().getBoolean("npa", false);
		Bundle extras = new Bundle();
		extras.putString("npa", isNpa ? "1" : "0");
		return new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
	}

	private FullScreenContentCallback getFullScreenContentCallback()
	{
		return new FullScreenContentCallback()
		{
			@Override
			public void onAdClicked()
			{
				AdsModule.sBridge.reportVideoTap(EMediators.ADMOB.name());
			}

			@Override
			public void onAdDismissedFullScreenContent()
			{
				Logger.logmsg(LOG_TAGS, "Rewarded video dismissed, reward earned [%b]", mHasEarnedReward);
				// Only an earned reward counts as an ended video; show's reward listener set the
				// flag while the ad was on screen.
				if (mHasEarnedReward)
					AdsModule.sBridge.reportVideoEnded(EMediators.ADMOB.name());
				onVideoClosed(mHasEarnedReward);
			}

			@Override
			public void onAdFailedToShowFullScreenContent(@NonNull AdError adError)
			{
				Logger.logmsg(LOG_TAGS, "Rewarded video failed to show, reason is [%s]", adError.getMessage());
				// A failed show closes unrewarded, so the game is still answered and the next load
				// starts.
				onVideoClosed(false);
			}

			@Override
			public void onAdShowedFullScreenContent()
			{
				AdsModule.sBridge.reportVideoStarted(EMediators.ADMOB.name());
			}
		};
	}

	private void onVideoClosed(boolean rewarded)
	{
		mIsShowing = false;
		// The shown ad is spent, also where GeoEdge still holds it.
		mRewardedAd = null;
		mGeoEdgeRv = null;
		mAdsModule.callBackRewardedVideoClosed(rewarded);
		// load runs only after the ads are null and mIsShowing is false; in any other order its
		// guard would skip the reload.
		load();
	}

	@Override
	public void load()
	{
		// A second call while a request is in flight, while a video is on screen, or once one is
		// loaded returns at once.
		if (mIsLoading || mIsShowing || isLoaded())
			return;

		RewardedAdLoadCallback callback = new RewardedAdLoadCallback()
		{
			@Override
			public void onAdFailedToLoad(@NonNull LoadAdError loadAdError)
			{
				mIsLoading = false;
				Logger.logmsg(LOG_TAGS, "Rewarded video failed to load, reason is [%s]", loadAdError.getMessage());
			}

			@Override
			public void onAdLoaded(@NonNull RewardedAd rewardedAd)
			{
				mIsLoading = false;
				mRewardedAd = rewardedAd;
				Logger.logmsg(LOG_TAGS, "Rewarded video loaded");
				// Set only when the ad has no callback yet, so one already on it is not replaced.
				if (rewardedAd.getFullScreenContentCallback() == null)
					rewardedAd.setFullScreenContentCallback(getFullScreenContentCallback());
			}
		};
		// Reset on each load, so a plain load never shows an ad held by an earlier GeoEdge
		// wrapper.
		mGeoEdgeRv = null;
		if (RemoteConfigManger.getInstance().isGeoEdgeActive() && mAdsModule.getGeoEdge() != null)
		{
			mGeoEdgeRv = new AHAdMobRewardedAd();
			// RewardedAd.load then receives the wrapper listener, which is given the local
			// callback.
			callback = mAdsModule.getGeoEdge().getGeoEdgeRvWrapperListener(mGeoEdgeRv, callback);
		}

		// Set before posting to the UI thread, so a call made before the request runs already sees
		// a load in progress.
		mIsLoading = true;
		final AdRequest adRequest = getAdRequest();
		final RewardedAdLoadCallback loadCallback = callback;
		Logger.logmsg(LOG_TAGS, "Requesting to load rewarded video with ad unit id [%s]", getAdUnitId());
		mActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				RewardedAd.load(mActivity, getAdUnitId(), adRequest, loadCallback);
			}
		});
	}

	@Override
	public void show()
	{
		final RewardedAd rewardedAd = getAdToShow();
		// With nothing to show, the game gets an unrewarded close; while a video is showing the
		// call is only logged, since that video's own close will answer.
		if (rewardedAd == null || mIsShowing)
		{
			Logger.logmsg(LOG_TAGS, "Got a call to show rewarded video but %s", mIsShowing ? "one is showing" : "none is loaded");
			if (!mIsShowing)
				mAdsModule.callBackRewardedVideoClosed(false);
			return;
		}

		// Both are set before the UI-thread post, so a show or load in between is refused and a
		// reward from an earlier video can't carry over.
		mIsShowing = true;
		mHasEarnedReward = false;
		mActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				rewardedAd.show(mActivity, rewardItem -> {
					Logger.logmsg(LOG_TAGS, "Reward earned: [%d] [%s]", rewardItem.getAmount(), rewardItem.getType());
					mHasEarnedReward = true;
				});
			}
		});
	}

	@Override
	public boolean isLoaded()
	{
		// Loaded once this video's own callback has heard of the ad.
		return !mIsShowing && mRewardedAd != null && getAdToShow() != null;
	}

	@Override
	public void destroy()
	{
		// Detaching the callback stops later dismiss or fail events from reaching the module after
		// destroy.
		if (mRewardedAd != null)
			mRewardedAd.setFullScreenContentCallback(null);
		mRewardedAd = null;
		mGeoEdgeRv = null;
	}
}
