package p.haeg.adapters

import com.appharbr.sdk.configuration.model.adnetworks.RefJsonConfigAdNetworksDetails
import com.google.gson.Gson
import org.json.JSONObject

/**
 * AppLovin native config: where the native ad's JSON data is found, read from "data" in the
 * "native" object of the network's config section.
 */
class AppLovinNativeConfig(json: JSONObject?) {
    val dataConfig: RefJsonConfigAdNetworksDetails =
        json?.optJSONObject("native")?.optJSONObject("data")
            ?.let { Gson().fromJson(it.toString(), RefJsonConfigAdNetworksDetails::class.java) }
            ?: RefJsonConfigAdNetworksDetails()
}
