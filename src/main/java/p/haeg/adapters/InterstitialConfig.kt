package p.haeg.adapters

import com.appharbr.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails
import com.google.gson.GsonBuilder
import org.json.JSONObject

class InterstitialConfig(json: JSONObject?) : PlayerConfigHolder(json, "interstitial") {

    var webViewDetails = RefGenericConfigAdNetworksDetails()
    var maxAdViewDetails = RefGenericConfigAdNetworksDetails()

    init {
        // Without an "interstitial" object both details keep their default instances.
        json?.optJSONObject("interstitial")?.let {
            parseMaxAdView(it)
            parseWebView(it)
        }
    }

    fun parseMaxAdView(json: JSONObject) {
        // Each parse builds its own Gson instance and reads a key nested under "interstitial"; a
        // missing key gives a default instance.
        maxAdViewDetails = GsonBuilder().create().fromJson(
            json.optJSONObject("max_adview")?.toString() ?: "{}",
            RefGenericConfigAdNetworksDetails::class.java
        )
    }

    fun parseWebView(json: JSONObject) {
        webViewDetails = GsonBuilder().create().fromJson(
            json.optJSONObject("wv")?.toString() ?: "{}",
            RefGenericConfigAdNetworksDetails::class.java
        )
    }
}
