package p.haeg.adapters

import com.appharbr.sdk.engine.AdSdk
import com.appharbr.sdk.engine.adformat.AdFormat
import java.lang.ref.WeakReference
import org.json.JSONObject

/**
 * What the mediation layer told about one ad: the mediator ([adSdk]), the ad (held weakly), its
 * ad unit and the extra values each verifier or adapter sets.
 */
class MediatorExtraData(val adSdk: AdSdk, adView: Any?, var adUnitId: String?) {

    private var adViewRef = WeakReference(adView)

    val adView: Any?
        get() = adViewRef.get()

    /** The same as [adSdk]: the SDK that mediated the ad. */
    val mediatorSdk: AdSdk
        get() = adSdk

    var placementId: String? = null
        private set
    var adId: String? = null
        private set
    var creativeId: String? = null
    private var adType: String? = null
    private var deal: String? = null
    private var sdkKey: String? = null
    private var lineItemId: String? = null
    private var templateId: String? = null
    private var tag: String? = null
    private var adSource: String? = null
    var adListener: Any? = null
    /** The mediation layer's response object for the ad, when it hands one in. */
    var response: Any? = null
    var size: AdSizeInfo? = null

    /** The format the extras were set for; null until [setExtras]. */
    var adFormat: AdFormat? = null
        private set
    private var extras: Map<*, *>? = null
    private var mediatorNameValue: String? = null

    /** The mediator's name, or the mediator SDK's own name when none was set. */
    val mediatorName: String
        get() = mediatorNameValue ?: adSdk.getName()

    fun setMediatorName(mediatorName: String?) {
        mediatorNameValue = mediatorName
    }

    /** Takes any value; a non-null one is kept as its string form. */
    fun setAdUnitId(adUnitId: Any?) {
        this.adUnitId = adUnitId?.toString()
    }

    fun setPlacementId(placementId: String?) {
        this.placementId = placementId
    }

    fun setAdId(adId: String?) {
        this.adId = adId
    }

    fun setAdType(adType: String?) {
        this.adType = adType
    }

    fun setDeal(deal: String?) {
        this.deal = deal
    }

    fun setSdkKey(sdkKey: String?) {
        this.sdkKey = sdkKey
    }

    fun setLineItemId(lineItemId: String?) {
        this.lineItemId = lineItemId
    }

    fun setTemplateId(templateId: String?) {
        this.templateId = templateId
    }

    fun setTag(tag: String?) {
        this.tag = tag
    }

    fun setAdSource(adSource: String?) {
        this.adSource = adSource
    }

    fun setExtras(extras: Map<*, *>?, adFormat: AdFormat) {
        this.extras = extras
        this.adFormat = adFormat
    }

    fun getExtraValue(key: String): String? = extras?.get(key)?.toString()

    /** The extras as JSON; null when none were set. */
    fun getAdData(): JSONObject? = extras?.let { JSONObject(it) }

    /**
     * The placement id the mediation layer set for this ad; the mediator and network do not change it.
     */
    @Suppress("UNUSED_PARAMETER")
    fun getPlacementId(mediatorSdk: AdSdk?, adSdk: AdSdk?): String? = placementId

    /** The recorded size, or the default size of [adFormat] when none was recorded. */
    fun getSize(adFormat: AdFormat): AdSizeInfo = size ?: AdSizeInfo(adFormat)

    fun getDetails(adFormat: AdFormat): AdViewDetails = AdViewDetails(adFormat, adUnitId, placementId, getSize(adFormat))

    /** Drops the ad, the extras and the listener; the ids stay readable. */
    fun clear() {
        adViewRef.clear()
        extras = null
        adListener = null
    }
}
