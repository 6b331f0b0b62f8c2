/*
 * Pulls the "player" object found under the ad-format key of a JSON config, parses it with Gson
 * and runs its setup once at construction. It then answers per-AdDataType lookups from that
 * result.
 */
package p.haeg.adapters

import com.appharbr.sdk.configuration.model.adnetworks.player.RefPlayerConfigAdNetworksDetails
import com.appharbr.sdk.configuration.model.adnetworks.player.RefPlayerConfigBase
import com.google.gson.Gson
import org.json.JSONObject

open class PlayerConfigHolder(config: JSONObject?, private val adFormat: String) {

    private var playerDetails: RefPlayerConfigAdNetworksDetails? = null

    init {
        config?.let { json ->
            val adTypeDetails = json.optJSONObject(adFormat)
            adTypeDetails?.optJSONObject("player")?.let { playerJson ->
                playerDetails =
                    Gson().fromJson(playerJson.toString(), RefPlayerConfigAdNetworksDetails::class.java)
                playerDetails?.setup()
            }
        }
    }

    fun getPlayerConfig(adDataType: AdDataType): RefPlayerConfigBase {
        // A default RefPlayerConfigBase is returned when the config was null or lacked the format
        // or "player" key.
        return playerDetails?.getPlayerConfig(adDataType) ?: RefPlayerConfigBase()
    }

}
