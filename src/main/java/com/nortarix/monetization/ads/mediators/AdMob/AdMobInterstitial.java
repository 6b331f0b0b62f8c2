/*
 * Loads and shows Google Mobile Ads interstitials for the InterstitialAd base class, used for both
 * the regular and the exit type. load skips the request when a usable ad is already loaded;
 * otherwise it marks loading and posts InterstitialAd.load to the UI thread with a callback from
 * getInterstitialAdLoadCallback, which may be wrapped by the ads module's monitor. The load
 * callback stores the ad, records the adapter name and attaches the full-screen callback. show
 * refuses while an app open ad or this ad is showing, then displays the ad from the wrapper or
 * from the stored ad. The full-screen callback reports show, dismiss and fail events through
 * handleAdLifeCycle, and shown and tap events through AdsModule.sBridge.
 */
package com.nortarix.monetization.ads.mediators.AdMob;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.appharbr.sdk.engine.mediators.admob.interstitial.AHAdMobInterstitialAd;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.nortarix.global_module.EAdType;
import com.nortarix.global_module.Logger;
import com.nortarix.global_module.remoteconfig.RemoteConfigManger;
import com.nortarix.monetization.ads.AdsModule;
import com.nortarix.monetization.ads.infrastructure.enums.EFullAdLifeCycle;
import com.nortarix.monetization.ads.infrastructure.enums.EMediators;
import com.nortarix.monetization.ads.infrastructure.rootclasses.InterstitialAd;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/*
 * The raw AdMob interstitial objet
 * */
public class AdMobInterstitial extends InterstitialAd
{
	/**
	 * Set only in onAdLoaded and cleared by destroy; show does nothing with the ad unless this is
	 * non-null, even when the wrapper is used.
	 */
	private com.google.android.gms.ads.interstitial.InterstitialAd mInterstitialAd;
	/**
	 * Reset on every getInterstitialAdLoadCallback call; non-null means the latest load went
	 * through the wrapper, so show reads the ad from it.
	 */
	private AHAdMobInterstitialAd mGeoEdgeInter;

	public AdMobInterstitial(AdsModule adsModule, Activity activity)
	{
		super(activity, adsModule);
	}

	/*
	 * Will get the fill screen callback that respond to the relevant events
	 * */
	private FullScreenContentCallback getFullScreenContentCallback()
	{
		return new FullScreenContentCallback()
		{
			@Override
			public void onAdClicked()
			{
				super.onAdClicked();
				// Clicks go straight to the bridge as a tap event rather than through
				// handleAdLifeCycle.
				AdsModule.sBridge.reportEventInterstitialTap(EMediators.ADMOB.name());
			}

			@Override
			public void onAdDismissedFullScreenContent()
			{
				super.onAdDismissedFullScreenContent();
				handleAdLifeCycle(EFullAdLifeCycle.DISMISSED);
			}

			@Override
			public void onAdFailedToShowFullScreenContent(@NonNull AdError adError)
			{
				super.onAdFailedToShowFullScreenContent(adError);
				setShowFailReason(adError.getMessage());
				handleAdLifeCycle(EFullAdLifeCycle.SHOW_FAIL);
			}

			@Override
			public void onAdImpression()
			{
				// Impressions only reach the base callback; no lifecycle event is raised for them.
				super.onAdImpression();
			}

			@Override
			public void onAdShowedFullScreenContent()
			{
				super.onAdShowedFullScreenContent();
				handleAdLifeCycle(EFullAdLifeCycle.SHOW_SUCCESS);
				// Builds a context label of the form "(adapter class) (ad unit id)" from the ad
				// that is showing.
				String identifierForContext = "(" + mInterstitialAd.getResponseInfo().getMediationAdapterClassName() + ") " +
						"(" + mInterstitialAd.getAdUnitId() +")";
				AdsModule.sBridge.reportEventInterstitialShown(identifierForContext);
			}
		};
	}

	@Override
	public void destroy()
	{
		if (mInterstitialAd != null )
		{
			// Detaching both listeners stops the released ad from calling back into this instance.
			mInterstitialAd.setOnPaidEventListener(null);
			mInterstitialAd.setFullScreenContentCallback(null);
		}
		mInterstitialAd = null;
	}

	/*
	 * Create a request for AdMob interstitials including npa param
	 * */
	protected AdRequest getAdRequest()
	{
		// The same "npa" preference and extras bundle as banners, defaulting to "0" when unset.
		boolean isNpa = AdsModule.sBridge.getSharedPreferncesInstance().getBoolean("npa", false);
		String npa = isNpa ? "1" : "0";

		Bundle extras = new Bundle();
		extras.putString("npa", npa);
		Logger.logmsg("new_gdpr consent", "AdRequest for interstitial of type [%s] use npa = [%s]", getNameForInterstitialType(), isNpa);
		return new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
	}

	@Override
	public EAdType getAdType()
	{
		// Exit interstitials report their own type, so lifecycle events and logs can tell the two
		// kinds apart.
		if (isOnExit())
			return EAdType.INTERSTITIAL_EXIT;

		return EAdType.INTERSTITIAL;
	}

	public InterstitialAdLoadCallback getInterstitialAdLoadCallback()
	{
		InterstitialAdLoadCallback localCallback = new InterstitialAdLoadCallback()
		{
			@Override
			public void onAdFailedToLoad(@NonNull LoadAdError loadAdError)
			{
				super.onAdFailedToLoad(loadAdError);
				setLoadFailReason(loadAdError.getMessage());
				handleAdLifeCycle(EFullAdLifeCycle.LOADED_FAIL);
			}

			@Override
			public void onAdLoaded(@NonNull com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd)
			{
				super.onAdLoaded(interstitialAd);
				// The ad is stored before LOADED_SUCCESS so handlers reacting to that event
				// already see it.
				mInterstitialAd = interstitialAd;
				setAdapterName(interstitialAd.getResponseInfo().getMediationAdapterClassName());
				handleAdLifeCycle(EFullAdLifeCycle.LOADED_SUCCESS);
				// A full-screen callback already present on the ad is kept rather than replaced.
				if (mInterstitialAd.getFullScreenContentCallback() == null)
					mInterstitialAd.setFullScreenContentCallback(getFullScreenContentCallback());
			}
		};
		// Each load through GeoEdge creates a new wrapper and wraps the load callback. The next show
		// reads the ad from this latest wrapper, or from the load itself when GeoEdge is off.
		mGeoEdgeInter = null;
		if (RemoteConfigManger.getInstance().isGeoEdgeActive() && getAdsModule().getGeoEdge() != null)
		{

			mGeoEdgeInter = new AHAdMobInterstitialAd();
			localCallback = getAdsModule().getGeoEdge().getGeoEdgeInterWrapperListener(mGeoEdgeInter, localCallback);
		}
		return localCallback;
	}

	@Override
	public String[] getLogTags()
	{
		if (Logger.isLoggingEnabled() && mLogTags == null)
		{
			List<String> tags = new ArrayList<>();

			tags.add("AdMobAds");
			tags.add("interForRv");
			tags.add("AdMobAds_Interstitial");
			tags.add("nortarix_clock_work_inter");

			// Static and exit instances get extra tags, so logs can be filtered by interstitial
			// kind.
			if (isStatic())
			{
				tags.add(Logger.INTER_STATIC);
			}

			if (isOnExit())
			{
				tags.add(Logger.INTER_EXIT);
			}

			mLogTags = tags.toArray(new String[0]);
		}

		// May have been created already or created here just now
		return super.getLogTags();
	}

	@Override
	public EMediators getMediator()
	{
		return EMediators.ADMOB;
	}

	@Override
	public boolean hasInterstitialInterface()
	{
		return getICallBacksToCpp() != null;
	}

	@Override
	public boolean isLoaded()
	{
		// With fake no-fill on, this always reports not loaded, so load never returns early and
		// requests a new ad each time.
		return (!RemoteConfigManger.getInstance().isFakeNoFillForMainInterstitial() && super.isLoaded());
	}

	@Override
	public void load()
	{
		Logger.logmsg(getLogTags(), "Got a call to load interstitial of type [%s]", getNameForInterstitialType());

		if (isLoaded())
		{
			Logger.logmsg(getLogTags(), "interstitial of type [%s] is already loaded", getNameForInterstitialType());
			// An extra check is done here to know if we need to load again. If is expired and we support
			// expired situations, we will continue.
			boolean expired = isExpired() && RemoteConfigManger.getInstance().isExpirationForInterstitialsActive();
			// Loaded and not expired returns; loaded and expired with the remote flag on reloads;
			// loaded and expired with the flag off also returns.
			if (!expired)
				return;
			else
			{
				Logger.logmsg(getLogTags(),
						"interstitial of type [%s] is expired and the consume old ads active in FB, so proceeding with loading",
						getNameForInterstitialType());
			}
		}

		try
		{
			final AdRequest adRequest = getAdRequest();
			Logger.logmsg(getLogTags(), "Requesting to load interstitial of type [%s] from AdMob with ad unit id [%s]",
					getNameForInterstitialType(), getAdUnitId());

			// Loading is flagged before the request is posted; the load callback is created inside
			// the runnable, so the wrapper is reset on the UI thread at request time.
			setIsLoading(true);
			Runnable loadRunnable = new Runnable()
			{
				@Override
				public void run()
				{
					com.google.android.gms.ads.interstitial.InterstitialAd.load(getActivity(), getAdUnitId(), adRequest,
							getInterstitialAdLoadCallback());
				}
			};
			getActivity().runOnUiThread(loadRunnable);
		}
		catch (Exception e)
		{
			Logger.logmsg(getLogTags(), "Exception raised while loading interstitial of type [%s] from AdMob. Stack trace is [%s]",
					getNameForInterstitialType(), e.getMessage());
		}
	}

	/**
	 * Interstitials have no view of their own to pause or resume, so both hooks are empty.
	 */
	@Override
	public void onPause()
	{

	}

	@Override
	public void onResume()
	{

	}

	@Override
	public void show()
	{
		Logger.logmsg("nortarix_geo_edge", "AdMob inter show");
		Logger.logmsg(getLogTags(), "Interface got a call to show interstitial of type [%s]", getNameForInterstitialType());

		// The app open manager's shared flag blocks this show; a GENERAL_ERROR event with the
		// reason is sent instead.
		if (AdMobAppOpenManager.getIsShowingAd().get())
		{
			Logger.logmsg("nortarix_geo_edge", "Tried to show inter but but app open is showing");
			// There is an app open still showing, so I won't show anything
			handleAdLifeCycle(EFullAdLifeCycle.GENERAL_ERROR,
					String.format(Locale.getDefault(),"Got a call to show interstitial of type [%s] but App Open ad is showing. Aborting",
							getNameForInterstitialType()));
			return;
		}

		if (!isShowing())
		{
			Runnable runnable = new Runnable()
			{
				@Override
				public void run()
				{
					if (mInterstitialAd != null)
					{
						try
						{
							// Showing goes through the GeoEdge wrapper when the load went through it,
							// else the loaded ad itself is shown.
							com.google.android.gms.ads.interstitial.InterstitialAd geoEdgeAd = mGeoEdgeInter != null ? mGeoEdgeInter.getAdMobInterstitialAd() : mInterstitialAd;
							if (geoEdgeAd != null)
							{
								Logger.logmsg("nortarix_geo_edge", "Showing inter via geoedge");
								geoEdgeAd.show(getActivity());
								// The base show runs only after the ad's show call returned
								// without throwing.
								AdMobInterstitial.super.show();
							}
							else
							{
								Logger.logmsg("nortarix_geo_edge", "Trying to show inter via geoedge but the objet is null");
								// When the wrapper holds no ad, a dismiss callback goes to the
								// interface so the caller is not left waiting for a show.
								if (hasInterstitialInterface())
									getICallBacksToCpp().callBackDismissInterstitialAd();
							}
						}
						catch (Exception e)
						{
							// Exceptions are reported through the lifecycle only while the
							// interface is attached; otherwise they are dropped.
							if (hasInterstitialInterface())
							{
								handleAdLifeCycle(EFullAdLifeCycle.GENERAL_ERROR,
										String.format(Locale.getDefault(),
												"Exception thrown while trying to show interstitial of type [%s]. Message is [%s]",
												getNameForInterstitialType(), e.getMessage()));
							}
						}
					}
					else
					{
						// We got a problem to show if you get here
						Logger.logmsg("nortarix_geo_edge", "Tried to show inter but mInterstitialAd is null");
						Logger.logmsg(getLogTags(), "Object is null can not show");
						if (hasInterstitialInterface())
							getICallBacksToCpp().callBackDismissInterstitialAd();
					}
				}
			};

			getActivity().runOnUiThread(runnable);
		}
		else
		{
			// A second show request while one is already on screen is answered with a dismiss
			// callback through the module.
			getAdsModule().callBackDismissInterstitialAd();
			Logger.logmsg(getLogTags(),
					"Got a call to show interstitial of type [%s] but an ad is already showing showing. Aborting",
					getNameForInterstitialType(), getNameForInterstitialType());
			Logger.logmsg("nortarix_geo_edge", "Tried to show inter but it is already showing");
		}
	}
}
