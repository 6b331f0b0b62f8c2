package p.haeg.adapters

import com.appharbr.sdk.engine.AdSdk
import com.appharbr.sdk.engine.adformat.AdFormat
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap

/**
 * Holds each ad network's config per ad format, built from the network's section of the sdk
 * config's "adSdks" object (an absent section gives the defaults). Configs are built on first use
 * and kept until [reload].
 */
class AdNetworkRegistry private constructor() {

    private val configs = ConcurrentHashMap<Pair<AdSdk, AdFormat>, Any>()

    /**
     * The config of this network for this format, or null where the engine has none.
     */
    fun getConfig(adSdk: AdSdk, adFormat: AdFormat): Any? {
        val builder = builders[adSdk to adFormat] ?: return null
        return configs.getOrPut(adSdk to adFormat) {
            builder(AhConfig.sdkConfigStore.getAdSdkConfig(adSdk))
        }
    }

    /**
     * True for the networks the engine holds configs for.
     */
    fun isSupported(adSdk: AdSdk): Boolean = builders.keys.any { it.first == adSdk }

    /**
     * True once an sdk config with data is loaded.
     */
    fun isEnabled(): Boolean = AhConfig.sdkConfigStore.hasData()

    fun getAdapterVersion(adSdk: AdSdk): String = AdapterRegistry.getIntegratedVersion(adSdk)

    /**
     * Drops the built configs, so the next lookups read the current sdk config.
     */
    fun reload() {
        configs.clear()
    }

    companion object {
        private val instance = AdNetworkRegistry()

        @JvmStatic
        fun getInstance(): AdNetworkRegistry = instance

        private val builders: Map<Pair<AdSdk, AdFormat>, (JSONObject?) -> Any> = mapOf(
            (AdSdk.FACEBOOK to AdFormat.BANNER) to { json -> BannerJsonConfig(json) },
            (AdSdk.CHARTBOOST to AdFormat.BANNER) to { json -> ChartboostBannerConfig(json) },
            (AdSdk.VUNGLE to AdFormat.BANNER) to { json -> VungleBannerConfig(json) },
            (AdSdk.GAM to AdFormat.BANNER) to { json -> GamBannerConfig(json) },
            (AdSdk.ADMOB to AdFormat.INTERSTITIAL) to { json -> AdMobInterstitialConfig(json) },
            (AdSdk.GAM to AdFormat.INTERSTITIAL) to { json -> GamInterstitialConfig(json) },
            (AdSdk.FYBER to AdFormat.INTERSTITIAL) to { json -> AdTypeBaseConfig(json, "interstitial") },
            (AdSdk.MINTEGRAL to AdFormat.INTERSTITIAL) to { json -> AdTypeBaseConfig(json, "interstitial") },
            (AdSdk.CHARTBOOST to AdFormat.INTERSTITIAL) to { json -> AdTypeBaseConfig(json, "interstitial") },
            (AdSdk.ADMOB to AdFormat.REWARDED_INTERSTITIAL) to { json -> AdMobRewardedInterstitialConfig(json) },
            (AdSdk.GAM to AdFormat.REWARDED_INTERSTITIAL) to { json -> GamRewardedInterstitialConfig(json) },
            (AdSdk.ADCOLONY to AdFormat.REWARDED) to { json -> RewardedJsonData(json ?: JSONObject()) },
            (AdSdk.APPLOVIN to AdFormat.REWARDED) to { json -> RewardedConfig(json) },
            (AdSdk.APPLOVIN to AdFormat.NATIVE) to { json -> AppLovinNativeConfig(json) },
            (AdSdk.GAM to AdFormat.NATIVE) to { json -> GamNativeConfig(json) },
        )
    }
}
