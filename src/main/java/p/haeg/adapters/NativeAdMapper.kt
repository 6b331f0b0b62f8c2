package p.haeg.adapters

import org.json.JSONException
import org.json.JSONObject

/**
 * Turns a network's native ad object, or the data extracted from it, into JSON.
 */
interface NativeAdMapper {
    @Throws(JSONException::class)
    fun toJson(nativeAd: Any): JSONObject?

    fun toJsonFromData(nativeAd: Any, dataHolder: DataHolder<*>?): JSONObject?
}
