/*
 * Helpers for AppLovin MAX ads. They reflect the listener out of a MaxAdView, pick an adapter
 * class name and credentials from the ad's waterfall, find a placement key in server parameters,
 * build a zone key from ad JSON and gate on an SDK version. Both waterfall lookups use one match
 * rule: the first response whose network name equals the ad's, or that loaded an ad. Except for
 * getAdapterClassName, failures are logged and replaced by a fallback value.
 */
package p.haeg.adapters

import android.os.Bundle
import com.appharbr.sdk.engine.AdSdk
import com.applovin.impl.mediation.ads.MaxAdViewImpl
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdWaterfallInfo
import com.applovin.mediation.MaxNetworkResponseInfo
import com.applovin.mediation.ads.MaxAdView
import java.util.Locale
import org.json.JSONObject

object MaxAdHelper {

    // Reads the listener held by the view's internal MaxAdViewImpl via reflection
    fun getAdListener(ad: Any): Any? {
        // Stays null when the ad is not a MaxAdView or its MaxAdViewImpl field holds null.
        var adListener: Any? = null
        try {
            if (ad is MaxAdView) {
                val maxAdViewImpl = ActivityTracker.getFieldValue(
                    ad,
                    ActivityTracker.findFieldByTypeName(ad.javaClass, "MaxAdViewImpl")
                ) as MaxAdViewImpl?
                if (maxAdViewImpl != null) {
                    val adListenerField = ActivityTracker.findField(maxAdViewImpl.javaClass, "adListener")
                    adListener = ActivityTracker.getFieldValue(
                        maxAdViewImpl,
                        adListenerField
                    )
                }

            }
        } catch (e: Exception) {
            ErrorLogger.logError("Problem while getting MaxAdView's adListener: $e", true)
        }
        return adListener
    }

    fun getAdapterClassName(ad: MaxAd): String {
        val maxAdWaterfallInfo: MaxAdWaterfallInfo = ad.waterfall
        var adapterClassName: String? = null
        val networkResponseInfoList: MutableList<MaxNetworkResponseInfo> =
            maxAdWaterfallInfo.networkResponses
        for (maxNetworkResponseInfo in networkResponseInfoList) {
            // Waterfall order decides: a loaded response listed before the one named like
            // ad.networkName is chosen first.
            if (maxNetworkResponseInfo.mediatedNetwork.name == ad.networkName ||
                maxNetworkResponseInfo.getAdLoadState() == MaxNetworkResponseInfo.AdLoadState.AD_LOADED
            ) {
                adapterClassName =
                    if (maxNetworkResponseInfo.mediatedNetwork.adapterClassName != null) {
                        maxNetworkResponseInfo.mediatedNetwork.adapterClassName
                    } else {
                        AdSdk.APPLOVIN.getName()
                    }
                break
            }
        }
        // With no matching response, falls back to the ad's network name, then to the AppLovin
        // name.
        if (adapterClassName == null) {
            adapterClassName = if (ad.networkName != null) ad.networkName else AdSdk.APPLOVIN.getName()
        }
        return adapterClassName!!
    }


    fun getNetworkCredentials(ad: MaxAd): Bundle? {
        return try {
            val maxAdWaterfallInfo: MaxAdWaterfallInfo = ad.waterfall
            val networkResponseInfoList: MutableList<MaxNetworkResponseInfo> =
                maxAdWaterfallInfo.networkResponses
            for (maxNetworkResponseInfo in networkResponseInfoList) {
                if (maxNetworkResponseInfo.mediatedNetwork.name == ad.networkName ||
                    maxNetworkResponseInfo.getAdLoadState() == MaxNetworkResponseInfo.AdLoadState.AD_LOADED
                ) {
                    // Returns the first match's credentials; null when none matches or the lookup
                    // throws.
                    return maxNetworkResponseInfo.credentials
                }
            }
            null
        } catch (e: Exception) {
            ErrorLogger.logError("Problem in[excludeAndSetAdNetworkBundleData] => $e", true)
            null
        }
    }

    fun findPlacementKey(serverParameters: Bundle?, placementKey: String): String {
        var actualPlacementKey = placementKey
        try {
            if (serverParameters != null) {
                val keys: Set<String?> = serverParameters.keySet()
                for (key in keys) {
                    // Case-insensitive prefix match, e.g. "Placement_ID" matches; the first such
                    // key in keySet order wins, otherwise the given placementKey is returned.
                    if (key!!.startsWith("placement", true)) {
                        actualPlacementKey = key
                        break
                    }
                }
            }
        } catch (e: Exception) {
            ErrorLogger.logError("Problem in[extractCorrectPlacementIDKey] => $e", true)
        }
        return actualPlacementKey
    }

    fun getZoneKey(jsonAd: JSONObject): String {
        // Example: with no zone_id, ad_size "BANNER" and ad_type "Video" give "banner_video"; both
        // missing give "_".
        return jsonAd.optString("zone_id").takeIf { it.isNotEmpty() } ?: run {
            val adSize = jsonAd.optString("ad_size", "").lowercase(Locale.getDefault())
            val adType = jsonAd.optString("ad_type", "").lowercase(Locale.getDefault())
            "${adSize}_${adType}"
        }
    }

    fun isVersionSupported(version: String?): Boolean {
        return version?.let {
            return try {
                // Dots are stripped so the version compares as a plain number
                val normalizedVersion = Integer.parseInt(it.replace(".", ""))
                normalizedVersion >= 1105
            }
            catch (e: Exception) {
                ErrorLogger.logException(e)
                true
            }
        } ?: true
    }

}
