/*
 * Adapts a GAM rewarded interstitial for monitoring. On construction it fetches its format config
 * from the registry and starts loading the ad. Ad metadata is exposed through a JsonBridge built
 * from that config. Once the ad is displayed, it starts activity and ExoPlayer pollers and
 * searches the ad's object graph for a WebView, which it hands to the JS wrapper flow.
 */
package p.haeg.adapters

import android.webkit.WebView
import com.appharbr.sdk.engine.AdSdk
import com.appharbr.sdk.engine.adformat.AdFormat

internal class GamRewardedInterstitialAdapter(adNetworkParams: AdViewSession) :
	AdNetworkAdapter(adNetworkParams, AdapterGroup(adNetworkParams.eventBus,
		adNetworkParams.scope, AdSdk.GAM,
		AdFormat.REWARDED_INTERSTITIAL,
		ACT_CLASS, AudioTrackMuter(
			PlayerMuterParams(
				AdSdk.GAM,
				AdFormat.REWARDED_INTERSTITIAL,
				coroutineScope = adNetworkParams.scope,
				reflectionId = ReflectionId.GAM_REWARDED_INTERSTITIAL_AUDIO_TRACK,
				sharedPrefKeyForStats = ReflectionId.GAM_REWARDED_INTERSTITIAL_AUDIO_TRACK.toString()
			)
		)), false) {

	/**
	 * Null until loadConfig runs; bindMetaData, the display pollers and attachWebView all read it.
	 */
	private var config: GamRewardedInterstitialConfig? = null

	init {
		// Config is loaded before loadAd so that work started from there sees a loaded
		// config.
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
			adView, extra, config, ReflectionId.GAM_REWARDED_INTERSTITIAL_JSON
		)
	}

	override fun onAdDisplayed(adView: Any?) {
		super.onAdDisplayed(adView)
		// Pollers start only when the AdActivity class is present, and only if the config has an
		// activity poller.
		if (ViewUtils.isClassPresent(ACT_CLASS)) {
			// Prefix for the poller names, e.g. GamRewardedInterstitialAdapter_activity.
			val adNetwork = GamRewardedInterstitialAdapter::class.java.simpleName

			config?.activityDynamicPoller?.let { activityPoller ->
				AdPlayerPoller(
					activityPoller, config?.exoplayerDynamicPoller, config?.objectConfig, adViewSession.scope, adapterGroup.eventBus, metaDataBridge
				).startPollers(
					ActivityTracker.getCurrentActivity(),
					"${adNetwork}_activity",
					"${adNetwork}_exoplayer"
				)
			}
		}
	}

	override fun release() {
		loadConfig()
		metaDataBridge.release()
	}

	private fun loadConfig() {
		// The cast requires the registry entry for GAM rewarded interstitial to be a
		// GamRewardedInterstitialConfig.
		config = AdNetworkRegistry.getInstance()
			.getConfig(
				AdSdk.GAM,
				AdFormat.REWARDED_INTERSTITIAL
			) as GamRewardedInterstitialConfig
	}

	override fun attachWebView(adView: Any?) {
		super.attachWebView(adView)

		// Searches adView's object graph for a WebView using the config's metadata for this SDK
		// and format; a found view goes to jsWrapperFlow, a null result is dropped. config!!
		// depends on loadConfig having run in init.
		ObjectGraphSearch.find(
			ReflectionId.GAM_REWARDED_INTERSTITIAL_WEBVIEW,
			WebView::class.java,
			adView,
			config!!.webViewConfig.getActualMd(
				metaDataBridge.sdk,
				AdFormat.REWARDED_INTERSTITIAL
			)
		) { it?.let(jsWrapperFlow::onWebViewExtracted) }
	}

	companion object {
		private const val ACT_CLASS = "com.google.android.gms.ads.AdActivity"
	}
}
