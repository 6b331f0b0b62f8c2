package p.haeg.adapters

/**
 * Collects the device data the SDK's requests carry, once the SDK has started.
 */
class DataManager private constructor() {

    /** Reads the WebView user agent on the main thread. */
    fun start() {
        SdkInfo.loadUserAgentAsync()
    }

    companion object {
        private val instance = DataManager()

        @JvmStatic
        fun getInstance(): DataManager = instance
    }
}
