package p.haeg.adapters

import com.appharbr.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails
import com.appharbr.sdk.configuration.model.adnetworks.RefJsonConfigAdNetworksDetails
import com.google.gson.GsonBuilder
import org.json.JSONObject

/**
 * Base of the configs of one ad format, read from the [format] object of a network's config
 * section: the web view search ("wv") and the creative id data ("cid"). Subclasses call
 * [loadConfigs] once their own state is set.
 */
open class BaseFormatConfig(reflectionId: ReflectionId, json: JSONObject?, format: String) {

    protected val gson = GsonBuilder().create()

    protected var rootJson: JSONObject = json?.optJSONObject(format) ?: JSONObject()

    var webViewConfig = RefGenericConfigAdNetworksDetails()
        private set

    var tagConfig = RefJsonConfigAdNetworksDetails()

    open fun loadConfigs() {
        webViewConfig = rootJson.optJSONObject("wv")?.let {
            gson.fromJson(it.toString(), RefGenericConfigAdNetworksDetails::class.java)
        } ?: RefGenericConfigAdNetworksDetails()
        tagConfig = rootJson.optJSONObject("cid")?.let {
            gson.fromJson(it.toString(), RefJsonConfigAdNetworksDetails::class.java)
        } ?: RefJsonConfigAdNetworksDetails()
    }
}
