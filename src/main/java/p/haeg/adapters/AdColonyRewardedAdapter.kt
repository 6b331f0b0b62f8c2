package p.haeg.adapters

import android.webkit.WebView
import com.appharbr.sdk.adapter.DirectMediationAdNotVerifyReason
import com.appharbr.sdk.engine.AdSdk
import com.appharbr.sdk.engine.adformat.AdFormat

/**
 * Rewarded adapter for AdColony; its AdapterGroup watches the AdColony interstitial activity by
 * class name.
 */
class AdColonyRewardedAdapter(
    adNetworkParams: AdViewSession
) : AdNetworkAdapter(
    adNetworkParams,
    AdapterGroup(
        adNetworkParams.eventBus,
        adNetworkParams.scope,
        AdSdk.ADCOLONY,
        AdFormat.REWARDED,
        activityName = "com.adcolony.sdk.AdColonyInterstitialActivity"
    ),
    false
) {

    private lateinit var config: AdColonyRewardedConfig

    init {
        // Runs before setupAd so config is assigned before anything reads the lateinit field,
        // which throws if read unassigned.
        loadConfig()
        setupAd(adNetworkParams.adView, adNetworkParams.mediatorData, null, null)
    }

    private fun loadConfig() {
        // The cast throws if the registry returns null or a different config type for this key.
        config = AdNetworkRegistry.getInstance().getConfig(AdSdk.ADCOLONY, AdFormat.REWARDED) as AdColonyRewardedConfig
    }

    override fun createHandler(adView: Any?, mediatorData: MediatorExtraData) {
        handler = AdColonyRewardedHandler(
            ReflectionId.ADCOLONY_REWARDED_CID, adView, mediatorData, AdFormat.REWARDED, config
        )
    }

    override fun validateOnDisplay(adView: Any?) {
        params.eventsBridge.validateAd(
            params.mediatorData.adId,
            AdFormat.REWARDED,
            DirectMediationAdNotVerifyReason.AD_VALIDATED_ON_DISPLAY,
            AdSdk.ADCOLONY,
            params.adListener
        )
    }

    override fun onAdShown(adView: Any?) {
        super.onAdShown(adView)

        val activity = ActivityTracker.getCurrentActivity()
        // The handler gets the current activity before the event is posted to subscribers.
        handler.setActivity(activity)
        adapterGroup.eventBus.post(AdEvent.onAdActivityDisplayed, activity)

        val adColonyInterstitialObject: Any? = ProxyFactory.findObject(
            com.adcolony.sdk.j::class.java,
            adView,
            config.objectConfig.getMd()
        )
        // Polling starts only when the interstitial object is found; otherwise an error is logged
        // and nothing is polled.
        if (adColonyInterstitialObject != null) {
            val timeStamp = System.currentTimeMillis()
            // Polls for the ad's WebView and reports it as missing when none is found
            PollerRegistry.Companion.start(
                PollerParams(
                    config.dynamicPollerConfig.getInitialDelayMS(),
                    config.dynamicPollerConfig.getTimeoutMS(),
                    config.dynamicPollerConfig.getDelayMultiplayer(),
                    params.scope,
                    this::class.java.simpleName,
                    "Adcolony Webview"
                ),
                {
                    ProxyFactory.findObjectById(
                        ReflectionId.ADCOLONY_REWARDED_WEBVIEW,
                        WebView::class.java,
                        adColonyInterstitialObject,
                        config.webViewConfig.getMd()
                    )
                },
                { webView ->
                    if (webView != null) {
                        // A found WebView goes to the JS wrapper; a null result is reported
                        // together with the config's md value.
                        jsWrapperFlow.setWebView(webView)
                    } else {
                        webViewExtractor.reportMissingWebView(
                            adColonyInterstitialObject,
                            config.webViewConfig.getMd().toInt(),
                            this::class.java,
                            "onAdDisplayed",
                            timeStamp - System.currentTimeMillis()
                        )
                    }
                }
            )
        } else {
            ErrorLogger.logError("AdColonyInterstitial object is null, so we need to check MD...", true)
        }
    }

    override fun release() {
        // Releases only the handler.
        handler.release()
    }
}
