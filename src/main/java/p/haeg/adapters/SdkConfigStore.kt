/*
 * Holds the SDK configuration as JSON. Fetched data is unwrapped by transformRawData, checked by
 * isValidJson and read back from "sdk_c.json" by loadFromStorage. Freshness compares the stored
 * "sdk_c_last_update" time with "delay_time" from AhConfig.sdkConfig. The remaining getters walk
 * nested sections of config and fall back to fixed defaults at every missing level, so they answer
 * even before anything has loaded.
 */
package p.haeg.adapters

import com.appharbr.sdk.engine.AdSdk
import com.appharbr.sdk.storage.AHStorage
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.util.concurrent.atomic.AtomicBoolean
import org.json.JSONException
import org.json.JSONObject

internal class SdkConfigStore : ConfigService(
    ConfigServiceParams(
        "sdk_c.json",
        ConfigRequest(SdkInfo.apiKey, AdParams(false), Any::class.java, null),
        "sdk_c_last_update",
        "ge_sdk_c_exist"
    )
), BaseJsonConfig {

    /**
     * It starts empty and is replaced whole on a successful parse.
     */
    private var config = JSONObject()
    private val needsRefresh = AtomicBoolean(true)

    override fun getConfig(): JSONObject = config
    /**
     * The config counts as having data only when it has more than 12 top-level keys.
     */
    override fun hasData(): Boolean = config.length() > 12

    override fun isCacheFresh(): Boolean {
        val lastWrite = AHStorage.getInstance().getLong("sdk_c_last_update", 0L)
        // The default is 3*24*60*60*1000 = 259,200,000 ms. Example: written at 0, it is fresh at
        // 259,199,999 and stale at 259,200,000. A missing key reads as 0.
        val ttlMs = AhConfig.sdkConfig.getLong("delay_time", 3 * 24 * 60 * 60 * 1000L)
        return System.currentTimeMillis() - lastWrite < ttlMs
    }

    override fun loadFromStorage() {
        val raw = AHStorage.getInstance().getRawData("sdk_c.json")
        // Empty stored data leaves the current config untouched.
        if (raw.isEmpty()) return
        try {
            config = JSONObject(raw)
        } catch (e: JSONException) {
            // On a parse failure config is kept. The existence and last-update keys are removed,
            // so isCacheFresh then reads 0 and reports stale.
            AHStorage.getInstance().remove("ge_sdk_c_exist")
            AHStorage.getInstance().remove("sdk_c_last_update")
            e.logError()
        }
    }

    override fun saveState() {}

    override fun clearState() {}

    override fun clearPending() {
        // This clears the flag that isPending reports. The flag starts true.
        needsRefresh.set(false)
    }

    /**
     * This stays true from construction until clearPending runs.
     */
    override fun isPending(): Boolean = needsRefresh.get()

    fun getAdSdkConfig(adSdk: AdSdk): JSONObject? {
        try {
            // getJSONObject throws when "adSdks" is not an object; that is logged and null is
            // returned. Entries are keyed by adSdk.lowerCaseName.
            if (config.has("adSdks"))
                return config.getJSONObject("adSdks").optJSONObject(adSdk.lowerCaseName)
        } catch (e: JSONException) {
            e.logError()
        }
        return null
    }

    fun getMediationConfig(adSdk: AdSdk): JSONObject? {
        try {
            if (config.has("mediations"))
                return config.getJSONObject("mediations").optJSONObject(adSdk.lowerCaseName)
        } catch (e: JSONException) {
            e.logError()
        }
        return null
    }

    /**
     * Only object parsing is checked, so JSON array text counts as invalid.
     */
    override fun isValidJson(decodedData: String): Boolean = try {
        JSONObject(decodedData)
        true
    } catch (e: JSONException) {
        false
    }

    @Throws(UnsupportedEncodingException::class, JSONException::class)
    override fun transformRawData(rawData: String): String {
        val obj = JSONObject(rawData)
        // The payload must be an object whose "json" string is URL-encoded UTF-8. When that field
        // is empty or missing, a plain Exception carrying the raw data is thrown, and the SDK
        // version is not stored.
        val json = obj.optString("json", "")
        if (json.isNotEmpty()) {
            val decoded = URLDecoder.decode(json, "utf-8")
            AHStorage.getInstance().putString("sdk_last_version", DiagnosticReporter.SDK_VERSION)
            return decoded
        }
        throw Exception("Can not decode SDKConfig, something is wrong with config [$rawData] or with key [json]")
    }

    /**
     * This reads f.ana.mna and gives 1000 when any level is missing.
     */
    fun getAbnormalAdsMax(): Int {
        try {
            val f = config.optJSONObject("f")
            if (f != null) {
                val ana = f.optJSONObject("ana")
                if (ana != null) {
                    return ana.optInt("mna", 1000)
                }
            }
        } catch (e: JSONException) {
            e.logError()
        }
        return 1000
    }

    /**
     * This reads f.fcs.mt and gives 15 when any level is missing.
     */
    fun getForceCloseTimeout(): Long {
        try {
            val f = config.optJSONObject("f")
            if (f != null) {
                val fcs = f.optJSONObject("fcs")
                if (fcs != null) {
                    return fcs.optLong("mt", 15L)
                }
            }
        } catch (e: JSONException) {
            e.logError()
        }
        return 15L
    }

    /**
     * This and the two checks below read the "e" flag under f.ana, f.fcs or f.aps respectively,
     * and give false when any level is missing.
     */
    fun isAbnormalAdsEnabled(): Boolean {
        try {
            val f = config.optJSONObject("f")
            if (f != null) {
                val ana = f.optJSONObject("ana")
                if (ana != null) {
                    return ana.optBoolean("e", false)
                }
            }
        } catch (e: JSONException) {
            e.logError()
        }
        return false
    }

    fun isForceCloseFullscreenEnabled(): Boolean {
        try {
            val f = config.optJSONObject("f")
            if (f != null) {
                val fcs = f.optJSONObject("fcs")
                if (fcs != null) {
                    return fcs.optBoolean("e", false)
                }
            }
        } catch (e: JSONException) {
            e.logError()
        }
        return false
    }

    fun isAutoPlaySoundEnabled(): Boolean {
        try {
            val f = config.optJSONObject("f")
            if (f != null) {
                val aps = f.optJSONObject("aps")
                if (aps != null) {
                    return aps.optBoolean("e", false)
                }
            }
        } catch (e: JSONException) {
            e.logError()
        }
        return false
    }

    override fun getCacheTtl(): Long = 0L

    override fun markLoaded() {}
}
