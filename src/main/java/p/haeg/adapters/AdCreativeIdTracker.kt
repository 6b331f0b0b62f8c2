/*
 * Pulls a creative id out of JSON that is located by reflection inside an ad view, using the
 * format config's search path and keys. creativeId keeps its last value until a later fetch finds
 * info.metadata, and getData always returns null.
 */
package p.haeg.adapters

import com.appharbr.sdk.engine.AdSdk
import com.appharbr.sdk.engine.adformat.AdFormat
import java.lang.ref.WeakReference

class AdCreativeIdTracker(
    private val adFormat: AdFormat,
    private val config: AdFormatConfig,
    private val cidReflectionId: ReflectionId
) : DataHolder<Any> {

    var creativeId: String? = null
        private set

    fun fetchCreativeId(adView: WeakReference<Any>) {
        val details = config.jsonConfig
        val adJson = ReflectedJsonFinder.fetchJson(
            cidReflectionId,
            adView.get(),
            details.me,
            details.keys,
            details.getActualMd(AdSdk.ADCOLONY, adFormat)
        )
        // The creative id is only updated when the "info.metadata" object is present
        adJson?.let {
            // optString returns an empty string when raw_ad_creative_id is absent, so creativeId
            // can become "" rather than staying null.
            it.optJSONObject("info")?.optJSONObject("metadata")?.let { metadata ->
                creativeId = metadata.optString("raw_ad_creative_id")
            }
        }
    }

    override fun getData(): Any? {
        return null
    }
}
