/*
 * Keeps the blocklist config that ConfigService downloads and caches in the file bl_ge.txt, and
 * parses it into a root JSON object plus its clkDomains and domains sections. ConfigService
 * decides when to fetch through isCacheFresh and hasData, and stores the raw text once isValidJson
 * accepts it. It then calls loadFromStorage, which rebuilds the three objects from the cached
 * file. Constructing the service reads SdkInfo.apiKey, which must already be set.
 */
package p.haeg.adapters

import com.appharbr.sdk.storage.AHStorage
import java.util.concurrent.atomic.AtomicBoolean
import org.json.JSONException
import org.json.JSONObject

internal class BlocklistConfigService :
    ConfigService(
        ConfigServiceParams(
            "bl_ge.txt",
            ConfigRequest(SdkInfo.apiKey, AdParams(false), Any::class.java, null),
            "bl_last_update",
            "ge_bl_exist",
        ),
    ), BaseJsonConfig {
    /**
     * Each JSON field starts empty, so hasData is false until a config has been loaded.
     */
    private var blockedRootJson: JSONObject = JSONObject()

    private var domainsJson: JSONObject = JSONObject()
    private var clkDomainsJson: JSONObject = JSONObject()

    private val loaded = AtomicBoolean(true)

    override val isEnabled get() = true

    /**
     * True when domains has entries, or when both the root and clkDomains have entries.
     */
    override fun hasData(): Boolean = (blockedRootJson.length() > 0 && clkDomainsJson.length() > 0) ||
        domainsJson.length() > 0

    override fun isValidJson(decodedData: String): Boolean =
        try {
            JSONObject(decodedData)
            true
        } catch (e: JSONException) {
            false
        }

    override val delayTime: Long get() = AhConfig.sdkConfig.getLong(
        "b_delay_time",
        3600000L,
    )

    override val rootJson: JSONObject get() = blockedRootJson

    /**
     * A missing key gives an empty object; a key whose value is not an object makes getJSONObject
     * throw, which is reported and also yields an empty object.
     */
    @Synchronized
    fun optJsonObject(
        jsonObj: JSONObject,
        jsonKey: String,
    ): JSONObject =
        try {
            if (jsonObj.has(jsonKey)) {
                jsonObj.getJSONObject(jsonKey)
            } else {
                JSONObject()
            }
        } catch (e: JSONException) {
            CrashReporter.report(e, CrashReporter.SAVED_EXCEPTION_KEY, ReportType.SDK_EXCEPTION, "exception", null)
            ErrorLogger.logException(e)
            JSONObject()
        }

    @Synchronized
    override fun markLoaded() {
        loaded.set(false)
    }

    override fun saveState() {
        AHStorage.getInstance().putBoolean("client_active", true)
        AHStorage.getInstance().remove("client_last_key")
    }

    /**
     * Marks the blocklist as not cached and stores the current api key as the last key.
     */
    override fun clearState() {
        AHStorage.getInstance().putBoolean("ge_bl_exist", false)
        AHStorage.getInstance().putBoolean("client_active", false)
        AHStorage.getInstance().putString("client_last_key", SdkInfo.apiKey)
    }

    override fun onConfigUpdated() {
        // no-op
    }

    /**
     * The stored time defaults to 0, so a blocklist that was never cached is stale under the
     * default delay of 3600000 ms; a fetch made 30 minutes ago counts as fresh and one made two
     * hours ago does not.
     */
    override fun isCacheFresh(): Boolean {
        val lastUpdateTime =
            AHStorage.getInstance().getLong(
                "bl_last_update",
                0L,
            )
        val delayTime =
            AhConfig.sdkConfig.getLong(
                "b_delay_time",
                3600000L,
            )

        return (System.currentTimeMillis() - lastUpdateTime) < delayTime // return true if the last fetch was within the delay time
    }

    override fun transformRawData(rawData: String): String = rawData

    /**
     * An empty cache file leaves the current objects unchanged; unparsable text makes the
     * JSONObject constructor throw, and the exception propagates to the caller, such as
     * loadOrFallback.
     */
    override fun loadFromStorage() {
        val rawBlocklist = AHStorage.getInstance().getRawData("bl_ge.txt")

        if (rawBlocklist.isEmpty()) {
            return
        }

        blockedRootJson = JSONObject(rawBlocklist)
        clkDomainsJson = optJsonObject(blockedRootJson, "clkDomains")
        domainsJson = optJsonObject(blockedRootJson, "domains")
    }

    val clkDomains: JSONObject get() = clkDomainsJson

    val domains: JSONObject get() = domainsJson

    val loadedFlag: AtomicBoolean
        get() = loaded
}
