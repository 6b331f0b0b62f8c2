/*
 * Checks a MAX native ad. checkNativeAd fills MediatorExtraData from the ad and resolves a handler
 * through AdNetworkHandlerFactory, using the adapter class name from MaxAdHelper. It then takes
 * the adapter and ad info from that handler. createParams pairs the ad unit id with the given
 * JSON, or with the ad info's data when the JSON is null, and fetchAdapter returns null.
 */
package p.haeg.adapters

import com.appharbr.sdk.engine.AdSdk
import com.appharbr.sdk.engine.adformat.AdFormat
import com.appharbr.sdk.engine.listeners.AHListener
import com.applovin.mediation.MaxAd
import org.json.JSONObject

class MaxNativeAdChecker(
    nativeAdToCheck: MaxAd,
    eventsBridge: EventsBridge,
    listener: AHListener?
) : AdChecker<MaxAd>(nativeAdToCheck, AdFormat.NATIVE, eventsBridge, listener, null) {

    override fun createParams(nativeAd: MaxAd, json: JSONObject?): AdParams {
        return AdParams(nativeAd.adUnitId, json ?: adInfo.getAdData())
    }

    override fun fetchAdapter() = null

    override fun checkNativeAd(nativeAd: MaxAd) {
        val mediatorData = MediatorExtraData(AdSdk.MAX, nativeAd, nativeAd.adUnitId).also {
            it.creativeId = nativeAd.creativeId
            it.adUnitId = nativeAd.adUnitId
            it.setPlacementId(nativeAd.networkPlacement)
            it.adListener = MaxAdHelper.getAdListener(nativeAd)
        }

        val adNetworkHandler = AdNetworkHandlerFactory.create(
            AdSdk.MAX,
            mediatorData.adUnitId,
            mediatorData.placementId,
            MaxAdHelper.getAdapterClassName(nativeAd),
            mediatorData,
            nativeAd
        )

        // When the factory returns null, adapter and adInfo keep their earlier values.
        adNetworkHandler?.let {
            adapter = it.getAdapter()
            adInfo = it.getAdInfo()
        }
    }
}
