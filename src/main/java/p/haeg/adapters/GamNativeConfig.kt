package p.haeg.adapters

import org.json.JSONObject

/**
 * GAM native config: the click action type whose url is the ad's click-through ("clickType" in the
 * "native" object of the network's config section; 1 when absent).
 */
class GamNativeConfig(json: JSONObject?) {
    val clickType: Int = json?.optJSONObject("native")?.optInt("clickType", 1) ?: 1
}
