package p.haeg.adapters

import com.appharbr.sdk.engine.AdSdk
import com.appharbr.sdk.engine.adformat.AdFormat

/**
 * Maps an (AdSdk, AdFormat) to the handler class this package holds for it; null where it holds
 * none.
 */
object AdNetworkHandlerFactory {

    /**
     * The network behind a mediated ad, found from the mediation adapter's class name (for example
     * "com.google.ads.mediation.fyber.FyberMediationAdapter" gives FYBER); null when no network
     * has a handler for [adFormat].
     */
    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun resolveSdk(mediatorSdk: AdSdk, ad: Any?, adUnitId: String?, adapterClassName: String?, adFormat: AdFormat): AdSdk? {
        val className = adapterClassName?.lowercase() ?: return null
        // Google's own adapter serves the mediator's own demand: under GAM, that is GAM.
        if (mediatorSdk == AdSdk.GAM && className.contains(AdSdk.ADMOB.lowerCaseName) && hasHandler(AdSdk.GAM, adFormat)) return AdSdk.GAM
        return AdSdk.values().firstOrNull { hasHandler(it, adFormat) && className.contains(it.lowerCaseName) }
    }

    @JvmStatic
    fun hasHandler(adSdk: AdSdk, adFormat: AdFormat): Boolean = when (adFormat) {
        AdFormat.BANNER -> adSdk == AdSdk.FYBER
        AdFormat.INTERSTITIAL -> adSdk == AdSdk.CHARTBOOST || adSdk == AdSdk.FYBER || adSdk == AdSdk.MINTEGRAL
        AdFormat.REWARDED -> adSdk == AdSdk.ADCOLONY || adSdk == AdSdk.APPLOVIN
        AdFormat.REWARDED_INTERSTITIAL -> adSdk == AdSdk.ADMOB || adSdk == AdSdk.GAM
        AdFormat.NATIVE -> adSdk == AdSdk.APPLOVIN
        else -> false
    }

    /**
     * A mediated native ad: the network is resolved from [adapterClassName], then its NATIVE
     * handler is created.
     */
    @JvmStatic
    fun create(
        mediatorSdk: AdSdk,
        adUnitId: String?,
        placementId: String?,
        adapterClassName: String,
        mediatorData: MediatorExtraData,
        ad: Any
    ): AdNetworkHandler? {
        mediatorData.setPlacementId(placementId)
        val adSdk = resolveSdk(mediatorSdk, ad, adUnitId, adapterClassName, AdFormat.NATIVE) ?: return null
        return create(adSdk, AdFormat.NATIVE, AdViewSession(EventsBridge(), mediatorData, ad, EventBus(CoroutineScopeHolder.newScope)))
    }

    @JvmStatic
    fun create(adSdk: AdSdk, adFormat: AdFormat, session: AdViewSession): AdNetworkHandler? {
        if (!hasHandler(adSdk, adFormat)) return null
        val handler = when (adFormat) {
            AdFormat.BANNER -> FyberNetworkHandler(session)
            AdFormat.INTERSTITIAL -> when (adSdk) {
                AdSdk.CHARTBOOST -> ChartboostInterstitialFactory().createAd(session)
                AdSdk.FYBER -> FyberInterstitialFactory().createAd(session)
                else -> MintegralInterstitialAd(session)
            }
            AdFormat.REWARDED -> if (adSdk == AdSdk.ADCOLONY) AdColonyRewardedAdapter(session) else AppLovinRewardedAd(session)
            // An AppLovin native ad: its data is read from the ad as the handler is created.
            AdFormat.NATIVE -> session.adView?.let { ad ->
                object : AdNetworkHandler(session, adFormat) {
                    private val adapter = NativeAdAdapter(ad, session.mediatorData).apply { setAdView(ad) }

                    override fun getAdapter(): Adapter<*> = adapter
                }
            }
            else -> if (adSdk == AdSdk.ADMOB) AdmobRewardedInterstitialAdapter(session) else GamRewardedInterstitialAdapter(session)
        }
        return handler?.apply { network = adSdk }
    }
}
