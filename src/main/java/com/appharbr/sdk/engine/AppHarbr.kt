package com.appharbr.sdk.engine

import android.content.Context
import com.appharbr.sdk.adapter.AdQualityAdapterManager
import com.appharbr.sdk.configuration.AHSdkConfiguration
import com.appharbr.sdk.engine.listeners.AHIncident
import com.appharbr.sdk.engine.listeners.OnAppHarbrInitializationCompleteListener
import com.appharbr.sdk.engine.mediators.admob.interstitial.AHAdMobInterstitialAd
import com.appharbr.sdk.engine.mediators.admob.rewarded.AHAdMobRewardedAd
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import p.haeg.adapters.AdMobBannerAdapter
import p.haeg.adapters.EventsBridge
import p.haeg.adapters.InterstitialWrapper
import p.haeg.adapters.RewardedWrapper
import p.haeg.adapters.SdkInfo
import p.haeg.adapters.SdkState
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The SDK's facade: its start, and the ads the publisher hands in to be watched.
 */
object AppHarbr {

    @Volatile
    private var appContext: Context? = null

    private val started = AtomicBoolean(false)

    /** The application context, null before the SDK is started. */
    @JvmStatic
    fun getContext(): Context? = appContext

    @JvmStatic
    fun setContext(context: Context) {
        appContext = context.applicationContext ?: context
    }

    /** The direct mediation manager, null while no mediation adapter is integrated. */
    @JvmStatic
    fun useAsDirectMediation(): AdQualityAdapterManager? = SdkState.getMediationManager()

    /**
     * Keeps [context] and [configuration], sets the api key and starts the SDK and its config
     * load; [listener] is told once, on the main thread, how it ended.
     */
    @JvmStatic
    fun initialize(
        context: Context,
        configuration: AHSdkConfiguration,
        listener: OnAppHarbrInitializationCompleteListener
    ) {
        setContext(context)
        SdkState.configuration = configuration
        SdkInfo.apiKey = configuration.getApiKey()
        // The SDK's ANR monitoring and crash handler are started once per process.
        if (started.compareAndSet(false, true)) SdkState.start(appContext!!)
        SdkState.initializing.set(true)
        SdkState.initializeWithListener(listener)
    }

    @JvmStatic
    fun isInitialized(): Boolean = SdkState.initialized.get()

    /**
     * Watches an AdMob banner view: its listener is swapped for the engine's proxy, which still
     * forwards every callback; the engine tells [incident] about the view's ads it blocks.
     */
    @JvmStatic
    fun addBannerView(adSdk: AdSdk, adView: AdView, incident: AHIncident) {
        if (adSdk == AdSdk.ADMOB) AdMobBannerAdapter(EventsBridge(), incident, adView)
    }

    /**
     * Watches the AdMob interstitial loaded with the returned callback: the loaded ad is kept in
     * [ad] and handed on to [callback]; the engine tells [incident] about it.
     */
    @JvmStatic
    fun addInterstitial(
        adSdk: AdSdk,
        ad: AHAdMobInterstitialAd,
        callback: InterstitialAdLoadCallback,
        incident: AHIncident
    ): InterstitialAdLoadCallback =
        InterstitialWrapper(EventsBridge(), incident, ad, callback).also { SdkState.publisherAds.add(it) }.getAdLoadCallback()

    /** As [addInterstitial], for an AdMob rewarded ad kept in [ad]. */
    @JvmStatic
    fun addRewardedAd(
        adSdk: AdSdk,
        ad: AHAdMobRewardedAd,
        callback: RewardedAdLoadCallback,
        incident: AHIncident
    ): RewardedAdLoadCallback =
        RewardedWrapper(EventsBridge(), incident, ad, callback).also { SdkState.publisherAds.add(it) }.getAdLoadCallback()
}
