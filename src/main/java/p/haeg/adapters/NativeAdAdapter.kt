/*
 * Wraps an AppLovin MAX native ad for the adapter interface. The ad object is held only weakly. An
 * AppLovinNativeAdLoader built from the registry's native config supplies the ad id, event id and
 * JSON. Getters fall back to empty strings or default sizes when the ad is gone.
 */
package p.haeg.adapters

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.appharbr.sdk.engine.AdSdk
import com.appharbr.sdk.engine.adformat.AdFormat
import com.applovin.mediation.MaxAd
import java.lang.ref.WeakReference

internal class NativeAdAdapter(adView: Any, private val mediatorExtraData: MediatorExtraData) : BaseAdAdapter(), Adapter<Any> {
    /**
     * Weak so the adapter does not keep the ad alive; maxAd becomes null once the ad is collected
     * or cleared, or if it is not a MaxAd.
     */
    private var adRef: WeakReference<Any>? = WeakReference(adView)
    /**
     * The placement id prefers the placement_id extra, else the mediator's own placementId.
     */
    private var nativeAdHolder: AppLovinNativeAdLoader? = AppLovinNativeAdLoader(
        loadNativeConfig(),
        mediatorExtraData.mediatorSdk,
        AdFormat.NATIVE,
        mediatorExtraData.getExtraValue("placement_id") ?: mediatorExtraData.placementId
    )

    val maxAd: MaxAd?
        get() = adRef?.get() as? MaxAd

    override fun setAdView(adView: Any) {
        nativeAdHolder?.loadAd(WeakReference(adView))
    }

    override fun clearState() {
        // No-op
    }

    /**
     * Returns an empty string when the loader has no id or was dropped by destroy.
     */
    override fun getAdContent(adView: Any): String? = nativeAdHolder?.getAdId() ?: ""

    override fun getAdType(): AdFormatClass = AdFormatClass.NATIVE_AD

    override fun getSdk(): AdSdk? = AdSdk.APPLOVIN

    override fun getAdUnitId(): String {
        return maxAd?.adUnitId ?: ""
    }

    override fun getRequestId(): String? = nativeAdHolder?.getEventId()

    override fun getMediatorName(): String = mediatorExtraData.mediatorName

    override fun getContainer(): ViewGroup? = null

    override fun getTemplate(): String? = null

    override fun attachActivity(activity: Activity) {
        // No-op
    }

    override fun stop() {
        nativeAdHolder?.release()
    }

    /**
     * Uses the ad's reported width and height, else the default size for the NATIVE format.
     */
    override fun getAdSize(): AdSizeInfo {
        return maxAd?.size?.let { size ->
            AdSizeInfo(size.width, size.height)
        } ?: AdSizeInfo(AdFormat.NATIVE)
    }

    override fun getMediatorSdk(): AdSdk = mediatorExtraData.mediatorSdk

    override fun getErrorMessage(): String? = null

    /**
     * Runs during construction from the field initializer; the nullable cast lets a missing
     * registry entry pass as null.
     */
    fun loadNativeConfig(): AppLovinNativeConfig? {
        return AdNetworkRegistry.getInstance().getConfig(
            AdSdk.APPLOVIN, AdFormat.NATIVE
        ) as AppLovinNativeConfig?
    }


    override fun getMediaView(): View? {
        return maxAd?.nativeAd?.mediaView
    }

    override fun getAdapter(): Adapter<*>? {
        return nativeAdHolder
    }

    override fun getAdJson() = nativeAdHolder?.getAdJson()

    /**
     * After this, nativeAdHolder is null, so setAdView and stop do nothing and getRequestId
     * returns null.
     */
    override fun destroy() {
        adRef?.clear()
        adRef = null
        mediatorExtraData.clear()
        nativeAdHolder?.reset()
        nativeAdHolder = null
    }
}
