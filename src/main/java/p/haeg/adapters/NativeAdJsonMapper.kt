/*
 * Turns a native ad into JSON in two ways. toJson fills a new flat object from a MaxAd and its
 * native ad, and returns an empty object for any other input. toJsonFromData ignores the ad and
 * uses the holder's data only when it is a JSONObject, returning that same object after nesting.
 */
package p.haeg.adapters

import com.applovin.mediation.MaxAd
import com.applovin.mediation.nativeAds.MaxNativeAd
import org.json.JSONObject

class NativeAdJsonMapper : NativeAdMapper {

    override fun toJson(nativeAd: Any): JSONObject {
        val adObj = JSONObject()
        (nativeAd as? MaxAd)?.apply {
            this.nativeAd?.apply {
                // The icon key is written only when an icon exists; org.json drops any key whose
                // value is put as null.
                icon?.apply { adObj.put("icon", uri) }
                adObj.put("advertiser", advertiser)
                adObj.put("body", body)
                adObj.put("callToActionText", callToAction)
                adObj.put(
                    "mediaContentAspectRatio",
                    mediaContentAspectRatio
                )
                adObj.put("title", title)
            }
            adObj.put("dspName", dspName)
            adObj.put("dspId", dspId)
            adObj.put("networkName", networkName)
            adObj.put("networkPlacement", networkPlacement)
            adObj.put("placement", placement)
            adObj.put("revenue", revenue)
            adObj.put("revenuePrecision", revenuePrecision)
            adObj.put("adReviewCreativeId", adReviewCreativeId)
            // Width and height are joined by x, for example 320x50.
            adObj.put("size", "${size.width}x${size.height}")
        }
        return adObj
    }

    override fun toJsonFromData(
        nativeAd: Any,
        dataHolder: DataHolder<*>?
    ): JSONObject? =
        when {
            dataHolder?.getData() is JSONObject -> insertAtNativePath(dataHolder.getData() as JSONObject)
            else -> null
        }

    /**
     * Walks ortb_response, value, native. If only native is missing, the value object is wrapped,
     * so {"ortb_response":{"value":{"a":1}}} becomes
     * {"ortb_response":{"value":{"native":{"a":1}}}}. An existing native leaves the input as is; a
     * failed lookup is logged and the input is returned unchanged.
     */
    private fun insertAtNativePath(json: JSONObject): JSONObject {
        try {
            val elements = "ortb_response.value.native".split(".")
            var currentJson = json
            for ((index, element) in elements.withIndex()) {
                if (currentJson.has(element)) {
                    currentJson = currentJson.getJSONObject(element)
                } else if (index == elements.lastIndex) {
                    json.getJSONObject(elements[0]).put(elements[1], JSONObject().put(elements[2], currentJson))
                    return json
                }
            }
        } catch (e: Exception) {
            ErrorLogger.logException(e)
        }
        return json
    }
}
