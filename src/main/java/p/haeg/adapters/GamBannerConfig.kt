package p.haeg.adapters

import com.appharbr.sdk.configuration.model.adnetworks.RefJsonConfigAdNetworksDetails
import com.appharbr.sdk.configuration.model.adnetworks.RefStringConfigAdNetworksDetails
import com.appharbr.sdk.engine.AdSdk
import com.appharbr.sdk.engine.adformat.AdFormat
import com.google.gson.Gson
import org.json.JSONObject

/**
 * GAM banner config, read from the "banner" object of the network's config section: where the ad
 * unit text is found ("cid"), the pattern that cuts the id out of it ("reg") and where the ad's JSON
 * data is found ("json").
 */
class GamBannerConfig(json: JSONObject?) {

    private val gson = Gson()
    private val bannerJson: JSONObject = json?.optJSONObject("banner") ?: JSONObject()
    private val cidConfig = parse("cid", RefStringConfigAdNetworksDetails::class.java) ?: RefStringConfigAdNetworksDetails()
    private val regexConfig = parse("reg", RefStringConfigAdNetworksDetails::class.java) ?: RefStringConfigAdNetworksDetails()
    private val gamConfig = parse("json", RefJsonConfigAdNetworksDetails::class.java) ?: RefJsonConfigAdNetworksDetails()

    private fun <T> parse(key: String, type: Class<T>): T? =
        bannerJson.optJSONObject(key)?.let { gson.fromJson(it.toString(), type) }

    /**
     * The text found under the cid key in [ad], or null.
     */
    fun getCid(ad: Any?, mediatorSdk: AdSdk?, adFormat: AdFormat): String? =
        try {
            ReflectedTextFinder.fetchValue(ReflectionId.GAM_BANNER_CID, ad, cidConfig.key, true, cidConfig.ml)?.value
        } catch (e: Exception) {
            ErrorLogger.logException(e)
            null
        }

    fun getRegexConfig(): RefStringConfigAdNetworksDetails = regexConfig

    fun getGamConfig(): RefJsonConfigAdNetworksDetails = gamConfig
}
