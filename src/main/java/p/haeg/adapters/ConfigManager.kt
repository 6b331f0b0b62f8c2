package p.haeg.adapters

/**
 * The SDK config's switches that the start and the ads use.
 */
class ConfigManager private constructor() {

    /** The configs are loaded: each network's config is built again from them. */
    fun onInitSuccess() {
        AdNetworkRegistry.getInstance().reload()
    }

    /** The SDK config's full-screen time limit ("fcs") is on. */
    fun isInterstitialTimeLimitEnabled(): Boolean = AhConfig.sdkConfigStore.isForceCloseFullscreenEnabled()

    companion object {
        private val instance = ConfigManager()

        @JvmStatic
        fun getInstance(): ConfigManager = instance
    }
}
