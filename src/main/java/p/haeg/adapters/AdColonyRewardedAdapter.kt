/*
 * Wires an AdColony rewarded ad into the shared adapter machinery: the constructor builds an
 * AdapterGroup for the ADCOLONY/REWARDED pair, passes false to the base class, then loads the JSON
 * config and starts loading. The config feeds the handler built in createHandler and the
 * object-graph searches done on display. On display, the current activity goes to the handler and
 * to event-bus subscribers. The AdColonyInterstitial is then located inside the ad view and polled
 * for its WebView. A found WebView goes to jsWrapperFlow; otherwise the miss is reported with the
 * elapsed search time.
 */
package p.haeg.adapters

import android.webkit.WebView
import com.appharbr.sdk.adapter.DirectMediationAdNotVerifyReason
import com.appharbr.sdk.engine.AdSdk
import com.appharbr.sdk.engine.adformat.AdFormat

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

    private lateinit var config: RewardedJsonData

    init {
        // Runs before loadAd so config is assigned before anything reads the lateinit field,
        // which throws if read unassigned.
        loadConfig()
        loadAd(adNetworkParams.adView, adNetworkParams.mediatorData, null, null)
    }

    private fun loadConfig() {
        // The as-cast throws if the registry returns null or a config of another type, and because
        // this runs from init, construction fails with it.
        config = AdNetworkRegistry.getInstance().getConfig(AdSdk.ADCOLONY, AdFormat.REWARDED) as RewardedJsonData
    }

    override fun createHandler(adView: Any?, mediatorData: MediatorExtraData) {
        handler = AdColonyRewardedHandler(
            ReflectionId.ADCOLONY_REWARDED_CID, adView, mediatorData, AdFormat.REWARDED, config
        )
    }

    override fun validateOnDisplay(adView: Any?) {
        // Reports the ad as validated at display time, keyed by the session's ad id and delivered
        // to the session's listener.
        adViewSession.eventsBridge.validateAd(
            adViewSession.mediatorData.adId,
            AdFormat.REWARDED,
            DirectMediationAdNotVerifyReason.AD_VALIDATED_ON_DISPLAY,
            AdSdk.ADCOLONY,
            adViewSession.adListener
        )
    }

    override fun onAdDisplayed(adView: Any?) {
        super.onAdDisplayed(adView)

        // The same activity object is handed to the handler and posted on the bus, so both see one
        // consistent value.
        val activity = ActivityTracker.getCurrentActivity()
        handler.setActivity(activity)
        adapterGroup.eventBus.post(AdEvent.onAdActivityDisplayed, activity)

        val adColonyInterstitialObject: Any? = ObjectGraphSearch.findInstance(
            com.adcolony.sdk.AdColonyInterstitial::class.java,
            adView,
            config.objectConfig.getMd()
        )
        if (adColonyInterstitialObject != null) {
            // Taken before polling starts so the missing-WebView report carries the milliseconds
            // spent across all poll attempts.
            val timeStamp = System.currentTimeMillis()
            // Polls for the ad's WebView and reports it as missing when none is found
            DynamicPoller.create(
                DynamicPollerParams(
                    config.dynamicPollerConfig.getInitialDelayMS(),
                    config.dynamicPollerConfig.getTimeoutMS(),
                    config.dynamicPollerConfig.getDelayMultiplayer(),
                    adViewSession.scope,
                    this::class.java.simpleName,
                    "Adcolony Webview"
                ),
                {
                    ObjectGraphSearch.findObject(
                        ReflectionId.ADCOLONY_REWARDED_WEBVIEW,
                        WebView::class.java,
                        adColonyInterstitialObject,
                        config.webViewConfig.getMd()
                    )
                },
                { webView ->
                    if (webView != null) {
                        jsWrapperFlow.onWebViewExtracted(webView)
                    } else {
                        webViewExtractor.reportMissingWebView(
                            adColonyInterstitialObject,
                            config.webViewConfig.getMd(),
                            this::class.java,
                            "onAdDisplayed",
                            System.currentTimeMillis() - timeStamp
                        )
                    }
                }
            )
        } else {
            // No WebView search is attempted when the interstitial object is not found; only this
            // error is logged.
            ErrorLogger.logError("AdColonyInterstitial object is null, so we need to check MD...", true)
        }
    }

    override fun release() {
        handler.release()
    }
}
