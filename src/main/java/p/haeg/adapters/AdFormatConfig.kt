/*
 * Turns the sub-object of a JSON config keyed by the format name into four ad network detail
 * models, read with Gson from its "wv", "cid", "obj" and "dpc" entries. Construction picks that
 * sub-object into rootJson and then runs parseAll, which calls each per-key parser. A parser whose
 * key is absent returns early and leaves its field at its current value, so a missing key keeps
 * the default-constructed model.
 */
package p.haeg.adapters

import com.appharbr.sdk.configuration.model.adnetworks.RefDynamicPollerConfigAdNetworksDetails
import com.appharbr.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails
import com.appharbr.sdk.configuration.model.adnetworks.RefJsonConfigAdNetworksDetails
import com.google.gson.GsonBuilder
import org.json.JSONObject

/**
 * Parses and holds the ad network details of one ad format ("wv", "cid", "obj" and "dpc").
 */
open class AdFormatConfig(
    json: JSONObject?,
    format: String,
) : PlayerConfigHolder(json, format) {

    protected val gson = GsonBuilder().create()

    /**
     * Starts empty, so with a null json or no format entry the parsers find no keys and every
     * field keeps its default.
     */
    protected var rootJson = JSONObject()

    var webViewConfig = RefGenericConfigAdNetworksDetails()
        private set

    var jsonConfig = RefJsonConfigAdNetworksDetails()
        private set

    var objectConfig = RefGenericConfigAdNetworksDetails()
        private set

    var dynamicPollerConfig = RefDynamicPollerConfigAdNetworksDetails()
        private set

    init {
        json?.optJSONObject(format)?.let {
            rootJson = it
            parseAll()
        }
        parseAll()
    }

    /**
     * Public and re-runnable; it reads whatever rootJson holds at call time.
     */
    fun parseAll() {
        parseWebViewConfig()
        parseJsonConfig()
        parseObjectConfig()
        parseDynamicPollerConfig()
    }

    fun parseWebViewConfig() {
        val json = rootJson.optJSONObject("wv") ?: return
        webViewConfig = gson.fromJson(json.toString(), RefGenericConfigAdNetworksDetails::class.java)
    }

    fun parseJsonConfig() {
        val json = rootJson.optJSONObject("cid") ?: return
        jsonConfig = gson.fromJson(json.toString(), RefJsonConfigAdNetworksDetails::class.java)
    }

    fun parseObjectConfig() {
        val json = rootJson.optJSONObject("obj") ?: return
        objectConfig = gson.fromJson(json.toString(), RefGenericConfigAdNetworksDetails::class.java)
    }

    fun parseDynamicPollerConfig() {
        val json = rootJson.optJSONObject("dpc") ?: return
        dynamicPollerConfig =
            gson.fromJson(json.toString(), RefDynamicPollerConfigAdNetworksDetails::class.java)
    }
}
