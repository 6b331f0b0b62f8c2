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
				scope = adNetworkParams.scope,
				reflectionId = ReflectionId.GAM_REWARDED_INTERSTITIAL_AUDIO_TRACK,
				key = ReflectionId.GAM_REWARDED_INTERSTITIAL_AUDIO_TRACK.toString()
			)
		)), false) {

	/**
	 * Declared above the init block so this null initializer runs first; declared below it, it
	 * would overwrite the value loadConfig sets.
	 */
	private var config: GamRewardedInterstitialConfig? = null

	init {
		// Config is loaded before startAdLoad so that work started from there sees a loaded
		// config.
		loadConfig()
		startAdLoad(
			adNetworkParams.adView,
			adNetworkParams.mediatorData,
			AdFormatClass.REWARDED_INTERSTITIAL_AD_HTML,
			null
		)
	}

	override fun createMetaDataBridge(adView: Any?, listener: AdEventListener) {
		metaDataBridge = JsonMetaDataBridge(
			adView, listener, config, ReflectionId.GAM_REWARDED_INTERSTITIAL_JSON
		)
	}

	override fun trackAdSession(adView: Any?) {
		super.trackAdSession(adView)
		// Pollers start only when AdActivity is on the classpath and the config has an activity
		// poller.
		if (ClassChecker.isClassAvailable(ACT_CLASS)) {
			val adNetwork = GamRewardedInterstitialAdapter::class.java.simpleName

			config?.activityPoller?.let { activityPoller ->
				AdPlayerPoller(
					activityPoller, config?.exoplayerPoller, config?.genericConfig, params.scope, adapterGroup.eventBus, metaDataBridge
				).startPollers(
					ActivityTracker.currentActivity,
					"${adNetwork}_activity",
					"${adNetwork}_exoplayer"
				)
			}
		}
	}

	override fun refresh() {
		loadConfig()
		metaDataBridge.refresh()
	}

	private fun loadConfig() {
		// The non-null cast throws if the registry returns null or another config type.
		config = AdNetworkRegistry.getInstance()
			.getConfig(
				AdSdk.GAM,
				AdFormat.REWARDED_INTERSTITIAL
			) as GamRewardedInterstitialConfig
	}

	override fun attachWebView(adView: Any?) {
		super.attachWebView(adView)

		ActivityReflection.bindView(
			ReflectionId.GAM_REWARDED_INTERSTITIAL_WEBVIEW,
			WebView::class.java,
			adView,
			config?.webViewConfig?.getActualMd(
				metaDataBridge.sdk,
				AdFormat.REWARDED
			)
		) { adActivityHelper.attachView(it) }
	}

	companion object {
		private const val ACT_CLASS = "com.google.android.gms.ads.AdActivity"
	}
}
