/*
 * Wraps a Google Mobile Ads AdView as a BannerAd that sits in a PopupWindow anchored to the bottom
 * of the activity window. create builds and configures the view on the UI thread. show(root)
 * places it in the popup, shows the popup and starts a load. Listener callbacks turn load, click
 * and impression events into handleAdLifeCycle calls on the base class. remove, onPause, onResume
 * and destroy hide, pause, resume or release the same view, all posted to the UI thread; mBanner
 * and the three popup and impression flags are the state these steps share, and create must run
 * before load or show can do anything.
 */
package com.nortarix.monetization.ads.mediators.AdMob;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowMetrics;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.ResponseInfo;
import com.nortarix.global_module.EAdType;
import com.nortarix.global_module.Logger;
import com.nortarix.global_module.remoteconfig.RemoteConfigManger;
import com.nortarix.monetization.ads.AdsModule;
import com.nortarix.monetization.ads.infrastructure.enums.EFullAdLifeCycle;
import com.nortarix.monetization.ads.infrastructure.enums.EMediators;
import com.nortarix.monetization.ads.infrastructure.rootclasses.BannerAd;

/*
 * The raw AdMob banner instance.
 * */
public class AdMobBanner extends BannerAd
{
	/**
	 * Assigned only inside create's UI-thread runnable and set back to null by destroy, which is
	 * why load, show, pause, resume and remove check it for null first.
	 */
	private AdView mBanner;
	/**
	 * Cached adaptive size, computed on the first getAdSize call and never reset, so getHeight and
	 * show keep reading the same width and height afterwards.
	 */
	private AdSize mAdSize;

	/*
	 * Whether a popup for regular banner is showing
	 * */
	protected boolean popUpIsShowing = false;
	/*
	 * Whether the banner was shown since it was last removed
	 * */
	private boolean mIsNewBanner = false;
	/*
	 * Indicates whether the regular banner impression has already been marked as sent
	 * */
	private boolean mHasSentRegularBannerImpressionEvent = false;

	protected AdRequest getAdRequest()
	{
		// The "npa" preference defaults to false when it has never been stored; it is sent as the
		// string "1" or "0" in the extras bundle registered for AdMobAdapter.
		boolean isNpa = AdsModule.sBridge.getSharedPreferncesInstance().getBoolean("npa", false);
		String npa = isNpa ? "1" : "0";

		Bundle extras = new Bundle();
		extras.putString("npa", npa);
		Logger.logmsg("new_gdpr consent", "AdRequest for banners use npa = [%s]", isNpa);
		return new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
	}

	public AdMobBanner(Activity activity, AdsModule adsModule)
	{
		super(activity, adsModule);
	}

	/*
	 * Will get the ad listener for AdMob banners
	 * */
	private AdListener getAdListener()
	{
		// A fresh listener object is built on each call; create attaches one per AdView it builds.
		return new AdListener()
		{
			@Override
			public void onAdClicked()
			{
				super.onAdClicked();
				handleAdLifeCycle(EFullAdLifeCycle.CLICKED);
			}

			@Override
			public void onAdClosed()
			{
				super.onAdClosed();
				Logger.logmsg(getLogTags(), getMediator().name() + " Banner ad closed");
			}

			@Override
			public void onAdFailedToLoad(@NonNull LoadAdError loadAdError)
			{
				super.onAdFailedToLoad(loadAdError);
				// The message is stored before the lifecycle event so the handler can already read
				// the failure reason.
				setLoadFailReason(loadAdError.getMessage());

				handleAdLifeCycle(EFullAdLifeCycle.LOADED_FAIL);

				// The view is paused after a failed load; show calls resume on it again before
				// starting the next load.
				mBanner.pause();
			}

			@Override
			public void onAdImpression()
			{
				super.onAdImpression();
				handleAdLifeCycle(EFullAdLifeCycle.IMPRESSION);
			}

			@Override
			public void onAdLoaded()
			{
				super.onAdLoaded();

				// Response info can be null, in which case the adapter name is left unchanged.
				ResponseInfo responseInfo = mBanner.getResponseInfo();
				if (responseInfo != null)
					setAdapterName(responseInfo.getMediationAdapterClassName());
				handleAdLifeCycle(EFullAdLifeCycle.LOADED_SUCCESS);

				// A new banner that loaded while its popup is showing counts as its regular impression
				if (!mIsNewBanner || mHasSentRegularBannerImpressionEvent || !popUpIsShowing)
					return;
				// Set only when all three hold: show ran since the last remove, no impression was
				// marked for this showing, and the popup is flagged as showing.
				mHasSentRegularBannerImpressionEvent = true;
			}

			@Override
			public void onAdOpened()
			{
				super.onAdOpened();
				Logger.logmsg(getLogTags(), getMediator().name() + " Banner ad opened");
			}
		};
	}

	@Override
	public void create()
	{
		final Activity activity = getActivity();
		// The AdView has to be built on the UI thread, so construction is posted; until the
		// runnable runs mBanner stays null and load returns without doing anything.
		@SuppressWarnings("deprecation")
		Runnable runnable = new Runnable()
		{
			@Override
			public void run()
			{
				mBanner = new AdView(activity);
				// A transparent background keeps the popup area clear around the creative before
				// and between fills.
				int color = activity.getResources().getColor(android.R.color.transparent);
				mBanner.setBackgroundColor(color);
				mBanner.setAdSize(getAdSize());
				mBanner.setAdUnitId(getAdUnitId());
				mBanner.setAdListener(getAdListener());
				String[] logTags = getLogTags();
				String unitId = mBanner.getAdUnitId();
				Logger.logmsg(AdMobBanner.class, logTags, "Creating Banner ad with unit id " + unitId);
				// The banner is registered with the module's monitor only when remote config turns
				// it on and the module actually holds that monitor.
				if (RemoteConfigManger.getInstance().isGeoEdgeActive() && getAdsModule().getGeoEdge() != null)
					getAdsModule().getGeoEdge().monitorBanner(mBanner);
			}
		};

		activity.runOnUiThread(runnable);
	}

	@Override
	public void createPopUpWindow()
	{
		// An empty full-width container; show clears it and adds the banner on each call.
		FrameLayout layout = new FrameLayout(getActivity());
		layout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT));
		mPopupWindow = new PopupWindow(layout, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		// Disabling clipping lets the popup be placed at the computed bottom offset without the
		// window manager pulling it back inside the screen bounds.
		getPopUpWindow().setClippingEnabled(false);
	}

	@Override
	public void destroy()
	{
		@SuppressWarnings("deprecation")
		Runnable runnable = new Runnable()
		{
			@Override
			public void run()
			{
				if (mBanner != null)
				{
					mBanner.destroy();
					mBanner = null;
				}
			}
		};

		getActivity().runOnUiThread(runnable);
	}

	/*
	 * Will get the size of the Ad
	 * If we have adaptive banners active, will create the banner size
	 * */
	protected AdSize getAdSize()
	{
		// With the remote flag off, the fixed AdSize.BANNER is returned and the cache is left
		// untouched.
		if (RemoteConfigManger.getInstance().shouldUseAdaptiveBanners())
		{
			if (mAdSize == null)
			{
				// Get the adaptive banner width
				int contentWidth;
				float density = getActivity().getResources().getDisplayMetrics().density;
				// Window bounds are read on API 30 and above; older versions fall back to the
				// default display metrics.
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
				{
					// used documented way to support android 30+
					WindowMetrics metrics = getActivity().getWindowManager().getCurrentWindowMetrics();
					contentWidth = metrics.getBounds().width();
				}
				else
				{
					@SuppressWarnings("deprecation")
					Display display = getActivity().getWindowManager().getDefaultDisplay();
					DisplayMetrics outMetrics = new DisplayMetrics();
					display.getMetrics(outMetrics);

					contentWidth = outMetrics.widthPixels;
				}
				// Pixel width becomes dp width, truncated by the int cast: 1080 px at density
				// 2.625 gives 411.43, so 411.
				int screenWidth = (int)(contentWidth/density);
				mAdSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(getActivity(), screenWidth);
			}
			return mAdSize;
		}
		return AdSize.BANNER;
	}

	@Override
	public EAdType getAdType()
	{
		return EAdType.BANNER;
	}

	@Override
	public int getHeight()
	{
		// Uses the same getAdSize result as show, so the reported height matches the offset used
		// when the popup is placed.
		return getAdSize().getHeightInPixels(getActivity());
	}

	@Override
	public String[] getLogTags()
	{
		// Tags are only built while logging is enabled; otherwise mLogTags stays as it was and the
		// base class decides what to return.
		if (Logger.isLoggingEnabled() && mLogTags == null)
		{
			mLogTags = new String[]{"nortarix_banner_waterfall", "AdMobAds_Banner", "AdMobAds", "banners_special", "offline_banner"};
		}
		return super.getLogTags();
	}

	@Override
	public EMediators getMediator()
	{
		return EMediators.ADMOB;
	}

	@Override
	public boolean hasPopUpWindow()
	{
		return getPopUpWindow() != null;
	}

	@Override
	public boolean isFakeNoFillActive()
	{
		return RemoteConfigManger.getInstance().isFakeNoFillForBanner();
	}

	@Override
	public boolean isLoading()
	{
		return mBanner.isLoading();
	}

	@Override
	public void load()
	{
		// Returns quietly if create's runnable has not run yet or destroy already released the
		// view.
		if (mBanner == null)
			return;

		AdRequest adRequest = getAdRequest();
		mBanner.loadAd(adRequest);
	}

	@Override
	public void onPause()
	{
		@SuppressWarnings("deprecation")
		Runnable runnable = new Runnable()
		{
			@Override
			public void run()
			{
				if (mBanner != null)
				{
					mBanner.pause();
				}
			}
		};

		getActivity().runOnUiThread(runnable);
	}

	@Override
	public void onResume()
	{
		@SuppressWarnings("deprecation")
		Runnable runnable = new Runnable()
		{
			@Override
			public void run()
			{
				if (mBanner != null)
				{
					mBanner.resume();
				}
			}
		};

		getActivity().runOnUiThread(runnable);
	}

	@Override
	public void refresh(ViewGroup root)
	{
		// Re-running show only when the popup is flagged as showing re-parents the banner,
		// re-positions the popup and starts a new load.
		if (popUpIsShowing)
			show(root);
	}

	@Override
	public void remove(Activity activity)
	{
		@SuppressWarnings("deprecation")
		Runnable runnable = new Runnable()
		{
			@Override
			public void run()
			{
				// Clearing this flag stops a later onAdLoaded from counting a regular impression
				// for a banner that is no longer meant to be on screen.
				mIsNewBanner = false;

				if (mBanner != null)
				{
					// The view is kept but disabled and hidden, so a later show can reuse it
					// without calling create again.
					mBanner.setEnabled(false);
					mBanner.setVisibility(View.INVISIBLE);
				}

				if (hasPopUpWindow() && getPopUpWindow().isShowing())
				{
					getPopUpWindow().dismiss();
				}
				popUpIsShowing = false;
			}
		};

		activity.runOnUiThread(runnable);
	}

	@Override
	public void show(final ViewGroup root)
	{
		// Nothing is posted when getShouldShowFromCpp is false, so the banner keeps whatever state
		// remove or create left it in.
		if (!getShouldShowFromCpp())
			return;

		@SuppressWarnings("deprecation")
		Runnable runnable = new Runnable()
		{
			@Override
			public void run()
			{
				if (mBanner != null)
				{
					// Undoes any pause from onPause or from a failed load before the view is shown
					// again.
					mBanner.resume();
					mIsNewBanner = true;
					// Each show starts a new showing whose impression has not been marked yet.
					mHasSentRegularBannerImpressionEvent = false;

					if (getPopUpWindow() == null)
						createPopUpWindow(); // Just in case something happen to our window

					mBanner.setEnabled(true);
					mBanner.setVisibility(View.VISIBLE);
					if (hasPopUpWindow())
					{
						FrameLayout contentView = (FrameLayout) getPopUpWindow().getContentView();
						// Clear any previous content before adding the banner
						contentView.removeAllViews();
						contentView.addView(mBanner);
						// After addView, the banner's layout params are read back as FrameLayout
						// params so the banner can be pinned to the bottom centre of the
						// container.
						FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mBanner.getLayoutParams();
						params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
						try
						{
							if (hasPopUpWindow())
							{

								Activity activity = getActivity();
								int height = getAdSize().getHeightInPixels(activity);
								int width = getAdSize().getWidthInPixels(activity);
								View decorView = activity.getWindow().getDecorView();
								int decorViewHeight = decorView.getHeight();
								int decorViewWidth = decorView.getWidth();
								// The y offset is the decor height minus the banner height, so the
								// popup's bottom lines up with the window's bottom: 2340 px minus
								// 150 px gives 2190.
								decorViewHeight -= height;
								Logger.logmsg("AdMobAds_Banner", "Banner specs screen width is [%d]. Banner width is [%d]", decorViewWidth, width);
								EAdType bannerType = EAdType.BANNER;
								// Reduces to: show unless the waterfall is active and fake no-fill
								// is also active; in that case the popup is not displayed but the
								// load below still runs.
								if (!AdsModule.isWaterFallActiveInFB(bannerType) || (AdsModule.isWaterFallActiveInFB(bannerType) && !isFakeNoFillActive()))
								{
									// With NO_GRAVITY, x 0 and y are measured from the top-left of
									// the window that root belongs to.
									getPopUpWindow().showAtLocation(root, Gravity.NO_GRAVITY, 0, decorViewHeight);
									getPopUpWindow().update();
									if (getAdLoadListener() != null)
										getAdLoadListener().onAdIsShowing();
								}
							}
							Logger.logmsg(getLogTags(), getMediator().name() + " Loading banner, ad unit id is " + mBanner.getAdUnitId());
						}
						catch (WindowManager.BadTokenException e)
						{
							// The popup could not be shown, so nothing is loaded
							return;
						}

						try
						{
							// The load starts only after the popup step finished without a
							// BadTokenException; any exception from it is logged and does not stop
							// the flags below from being set.
							load();
						}
						catch (Exception e)
						{
							Logger.logmsg(getLogTags(), getMediator().name() + " Error while banner, ad unit id is " + mBanner.getAdUnitId());
						}

						try
						{
							popUpIsShowing = true;
							// When the banner already reports loaded here, the impression is
							// marked at once, so onAdLoaded will not mark it again for this
							// showing.
							if (isLoaded())
								mHasSentRegularBannerImpressionEvent = true;
						}
						catch (WindowManager.BadTokenException e)
						{
							// Ignored
						}
					}
				}
			}
		};

		// All of the view and popup work above runs on the UI thread, so show can be called from
		// any thread.
		getActivity().runOnUiThread(runnable);
	}

	/**
	 * Banners are only displayed through show(root); this no-argument form does nothing.
	 */
	@Override
	public void show()
	{

	}
}
