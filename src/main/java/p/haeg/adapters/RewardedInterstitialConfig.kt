/*
 * Reads the "rewardedinterstitial" section of a config into tag, object and two dynamic poller
 * models, on top of what BaseFormatConfig loads. The constructor points rootJson at that section
 * when present and calls loadConfigs, which runs the base loading first and then the four parsers
 * here. Each parser assigns a fresh default model when its key is missing, so after construction
 * every lateinit field holds a value.
 */
package p.haeg.adapters

import com.appharbr.sdk.configuration.model.adnetworks.RefDynamicPollerConfigAdNetworksDetails
import com.appharbr.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails
import com.appharbr.sdk.configuration.model.adnetworks.RefJsonConfigAdNetworksDetails
import org.json.JSONObject

open class RewardedInterstitialConfig(json: JSONObject?, reflectionId: ReflectionId) :
    BaseFormatConfig(reflectionId, json, "rewardedinterstitial") {

    /**
     * Assigned only by loadConfigs; reading it before that call throws
     * UninitializedPropertyAccessException.
     */
    lateinit var exoplayerDynamicPoller: RefDynamicPollerConfigAdNetworksDetails
    lateinit var activityDynamicPoller: RefDynamicPollerConfigAdNetworksDetails
    lateinit var objectConfig: RefGenericConfigAdNetworksDetails

    init {
        // rootJson is replaced only when the "rewardedinterstitial" object exists. Otherwise the
        // parsers below read whatever rootJson already holds.
        if (json != null && json.optJSONObject("rewardedinterstitial") != null) {
            rootJson = json.optJSONObject("rewardedinterstitial")
        }
        loadConfigs()
    }

    /**
     * Final, so subclasses cannot change this order or drop a parser.
     */
    final override fun loadConfigs() {
        super.loadConfigs()
        parseTagConfig()
        parseObjectConfig()
        parseActivityPoller()
        parseExoplayerPoller()
    }

    fun parseActivityPoller() {
        val adpcJson = rootJson.optJSONObject("adpc") ?: run {
            activityDynamicPoller = RefDynamicPollerConfigAdNetworksDetails()
            return
        }
        activityDynamicPoller = gson.fromJson(adpcJson.toString(), RefDynamicPollerConfigAdNetworksDetails::class.java)
    }

    fun parseExoplayerPoller() {
        val epdpcJson = rootJson.optJSONObject("epdpc") ?: run {
            exoplayerDynamicPoller = RefDynamicPollerConfigAdNetworksDetails()
            return
        }
        exoplayerDynamicPoller = gson.fromJson(epdpcJson.toString(), RefDynamicPollerConfigAdNetworksDetails::class.java)
    }

    fun parseObjectConfig() {
        val objJson = rootJson.optJSONObject("obj")
        objectConfig = objJson?.let {
            gson.fromJson(it.toString(), RefGenericConfigAdNetworksDetails::class.java)
        } ?: RefGenericConfigAdNetworksDetails()
    }

    fun parseTagConfig() {
        val tagJson = rootJson.optJSONObject("tag")
        // tagConfig is inherited; it is assigned after super.loadConfigs, so this value is the one
        // left after loading, a default when "tag" is absent.
        this.tagConfig = tagJson?.let {
            gson.fromJson(it.toString(), RefJsonConfigAdNetworksDetails::class.java)
        } ?: RefJsonConfigAdNetworksDetails()
    }
}
