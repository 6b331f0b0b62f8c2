/*
 * Pulls the first ad entry out of a JSON payload that it reaches by reflection from an AppLovin
 * object, and keeps that entry with its ad id and event id until reset. loadAd fills the three
 * fields, the getters read them, and reset clears them so that the next loadAd can fetch again.
 */
package p.haeg.adapters

import com.appharbr.sdk.engine.AdSdk
import com.appharbr.sdk.engine.adformat.AdFormat
import com.applovin.sdk.AppLovinSdk
import org.json.JSONException
import org.json.JSONObject
import java.lang.ref.WeakReference

/**
 * Extracts the native ad data (ad id, event id and ad JSON) of an AppLovin ad object.
 */
class AppLovinNativeAdLoader(
    val nativeConfig: AppLovinNativeConfig?,
    val mediationSdk: AdSdk,
    val adFormat: AdFormat,
    private val zoneKey: String?
) : Adapter<Any> {

    private var adId: String? = null
    private var eventId: String? = null
    private var adJson: JSONObject? = null

    fun getAdId() = adId
    override fun getAdJson() = adJson
    fun getEventId() = eventId

    fun reset() {
        adJson = null
        adId = null
        eventId = null
    }

    fun loadAd(adView: WeakReference<Any>) {
        // A stored ad JSON ends loading early, so a new ad is picked up only after reset.
        if (adJson != null) return
        if (!ViewUtils.isClassPresent("com.applovin.sdk.AppLovinSdk")) return

        var proxy = adView.get()
        // When the held object is the SDK itself, any object the search finds replaces it as the
        // source of the JSON; otherwise the held object is used as it is.
        if (adView.get() is AppLovinSdk) {
            ObjectGraphSearch.findObject(
                ReflectionId.APPLOVIN_NATIVE_OBJECT, AppLovinSdk::class.java, adView.get(), 9
            )?.let { proxy = it }
        }
        // This stays null when there is no native config, which skips all of the parsing below.
        val adData = nativeConfig?.let { config ->
            ReflectedJsonFinder.fetchJson(
                ReflectionId.APPLOVIN_NATIVE_JSON,
                proxy,
                config.dataConfig.me,
                config.dataConfig.keys,
                config.dataConfig.getActualMd(this.mediationSdk, this.adFormat)
            )
        }
        try {
            if (adData != null && MaxAdHelper.getZoneKey(adData).equals(
                    zoneKey,
                    ignoreCase = true
                )
            ) {
                val ads = adData.getJSONArray("ads")
                // The event id is stored even when the ads array is empty, while adJson stays
                // null, so a later call tries again.
                eventId = adData.optString("event_id")

                if (ads.length() > 0) {
                    val ad = ads.getJSONObject(0)
                    adId = ad.optString("ad_id")
                    adJson = ad
                }
            }
        } catch (exception: JSONException) {
            exception.printStackTrace()
        } catch (exception: NullPointerException) {
            exception.printStackTrace()
        }
    }

    fun release() {

    }
}
