/*
 * Adapts AdMob rewarded interstitial ads: the constructor builds an adapter group with an
 * AudioTrackMuter keyed to this format, then init loads config from AdNetworkRegistry and starts
 * loading the ad. bindMetaData wraps the ad in a JsonBridge that reads config, attachWebView
 * searches the ad object for a WebView and hands it to jsWrapperFlow, and onAdDisplayed either
 * starts activity and ExoPlayer pollers or, without them, attaches the current AdActivity
 * directly.
 */
package p.haeg.adapters

import android.webkit.WebView
import com.appharbr.sdk.engine.AdSdk
import com.appharbr.sdk.engine.adformat.AdFormat
import com.google.android.gms.ads.AdActivity

class AdmobRewardedInterstitialAdapter(
    adNetworkParams: AdViewSession
) : AdNetworkAdapter(
    adNetworkParams = adNetworkParams,
    AdapterGroup(
        adNetworkParams.eventBus,
        adNetworkParams.scope,
        AdSdk.ADMOB,
        AdFormat.REWARDED_INTERSTITIAL,
        "com.google.android.gms.ads.AdActivity",
        AudioTrackMuter(
            PlayerMuterParams(
                AdSdk.ADMOB,
                AdFormat.REWARDED_INTERSTITIAL,
                coroutineScope = adNetworkParams.scope,
                reflectionId = ReflectionId.ADMOB_REWARDED_INTERSTITIAL_AUDIO_TRACK,
                sharedPrefKeyForStats = ReflectionId.ADMOB_REWARDED_INTERSTITIAL_AUDIO_TRACK.toString()
            )
        )
    ),
    false
) {

    /**
     * Declared above init, so its null initializer runs first and the value set by loadConfig in
     * init is kept.
     */
    private var config: AdMobRewardedInterstitialConfig? = null

    init {
        loadConfig()
        loadAd(
            adNetworkParams.adView,
            adNetworkParams.mediatorData,
            AdFormatClass.REWARDED_INTERSTITIAL_AD_HTML,
            null
        )
    }

    override fun bindMetaData(adView: Any?, extra: MediatorExtraData) {
        metaDataBridge = JsonBridge(
            adView,
            extra,
            config,
            ReflectionId.ADMOB_REWARDED_INTERSTITIAL_JSON
        )
    }

    override fun onAdDisplayed(adView: Any?) {
        super.onAdDisplayed(adView)

        if (!ViewUtils.isClassPresent("com.google.android.gms.ads.AdActivity")) return

        val activity = ActivityTracker.getCurrentActivity()
        // Tags come from the simple class name, e.g. AdmobRewardedInterstitialAdapter_activity and
        // AdmobRewardedInterstitialAdapter_exoplayer.
        val activityTag = "${AdmobRewardedInterstitialAdapter::class.java.simpleName}_activity"
        val exoplayerTag = "${AdmobRewardedInterstitialAdapter::class.java.simpleName}_exoplayer"

        // False whenever config or its activityDynamicPoller is null; the ExoPlayer poller and
        // object config may still be null when passed on.
        val playerStarted = config?.activityDynamicPoller?.let { activityPoller ->
            val exoplayerPoller = config?.exoplayerDynamicPoller
            val genericConfig = config?.objectConfig

            AdPlayerPoller(
                activityPoller,
                exoplayerPoller,
                genericConfig,
                adViewSession.scope,
                adapterGroup.eventBus,
                metaDataBridge
            ).startPollers(
                activity,
                activityTag,
                exoplayerTag
            )
        } != null

        // Fallback when no pollers ran: only a current activity that is an AdActivity is attached
        // to the bridge and announced on the event bus.
        if (!playerStarted && activity is AdActivity) {
            metaDataBridge.attachAdView(activity)
            adapterGroup.eventBus.post(AdEvent.onAdActivityDisplayed, activity)
        }
    }


    override fun release() {
        loadConfig()
        metaDataBridge.release()
    }

    private fun loadConfig() {
        // The cast is unchecked, so a missing or differently typed config throws here instead of
        // leaving config null.
        config = AdNetworkRegistry.getInstance().getConfig(
            AdSdk.ADMOB,
            AdFormat.REWARDED_INTERSTITIAL
        ) as AdMobRewardedInterstitialConfig
    }

    override fun attachWebView(adView: Any?) {
        super.attachWebView(adView)
        ObjectGraphSearch.find(
            ReflectionId.ADMOB_REWARDED_INTERSTITIAL_WEBVIEW,
            WebView::class.java,
            adView,
            config!!.webViewConfig.getActualMd(metaDataBridge.sdk, AdFormat.REWARDED_INTERSTITIAL),
            { view -> view?.let(jsWrapperFlow::onWebViewExtracted) }
        )
    }
}
