/*
 * A ConfigService for the wrapper.js script that prepares the script by replacing its #{cfg}
 * placeholder with a JSON settings object. Both restoreCached and loadFromStorage read the cached
 * raw file and run it through injectConfig. getWrapperScript returns the prepared text, or null
 * until a non-empty script has been injected.
 */
package p.haeg.adapters

import com.appharbr.sdk.storage.AHStorage
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import org.json.JSONObject

internal class WrapperScriptLoader : ConfigService(
    ConfigServiceParams(
        fileNameToCache = "wrapper.js",
        configEndPoint = ConfigRequest(SdkInfo.apiKey, AdParams(false), Any::class.java, null),
        lastCachingTimePrefKey = "sdk_w_last_update",
        existencePrefKey = "ge_sdk_w_exist"
    )
) {

    private var wrapperScript: String? = null
    override fun isPending(): Boolean = pending.get()
    /**
     * Starts as true, and only clearPending sets it to false.
     */
    private val pending = AtomicBoolean(true)

    fun getWrapperScript(): String? = wrapperScript

    override fun clearPending() {
        pending.set(false)
    }

    override fun restoreCached() {
        val cached = AHStorage.getInstance().getRawData("wrapper.js")
        injectConfig(cached)
    }

    override fun transformRawData(rawData: String): String = rawData

    /**
     * Every payload is accepted, because the content is kept as script text rather than parsed as
     * JSON.
     */
    override fun isValidJson(decodedData: String) = true

    fun injectConfig(script: String?) {
        if (script.isNullOrEmpty()) return
        val wrapperConf = AhConfig.sdkConfig.getObject("w_s")
            .optJSONObject("c") ?: JSONObject()
        wrapperConf.put("debug", false)
        // Auto-mute is true only when a configuration exists, that configuration enables
        // auto-mute, and the config store enables auto-play sound.
        val autoMute = SdkState.configuration
            ?.let { it.isAutoMuteEnabled() && AhConfig.sdkConfigStore.isAutoPlaySoundEnabled() } ?: false
        wrapperConf.put("autoMute", autoMute)
        // ignoreCase makes the replacement also match the placeholder in other letter cases, such
        // as #{CFG}.
        wrapperScript = script.replace("#{cfg}", wrapperConf.toString(), ignoreCase = true)
    }


    override fun hasData(): Boolean = !wrapperScript.isNullOrEmpty()

    override fun isCacheFresh(): Boolean {
        val lastUpdate = AHStorage.getInstance()
            .getLong("sdk_w_last_update", 0L)
        val ttlMs = AhConfig.sdkConfig.getObject("w_s")
            .optLong("w_delay_time", TimeUnit.DAYS.toMillis(3))
        // For example, with no w_delay_time set, a script saved four days ago counts as stale
        // under the three-day default.
        return (System.currentTimeMillis() - lastUpdate) < ttlMs
    }

    override fun fetchTimeoutMillis(): Long = 0

    override fun markLoaded() {}
    override fun loadFromStorage() {
        val cached = AHStorage.getInstance().getRawData("wrapper.js")
        injectConfig(cached)
    }
    override fun saveState() {}
    override fun clearState() {}
}
