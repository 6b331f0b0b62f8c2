package p.haeg.adapters

import com.appharbr.sdk.engine.AdBlockReason
import com.appharbr.sdk.engine.AdSdk
import com.appharbr.sdk.engine.adformat.AdFormat
import com.appharbr.sdk.engine.listeners.AHListener
import org.json.JSONObject

/**
 * Checks one native ad: finds its adapter, builds its params from the ad's data and blocks the ad
 * when that data names a domain of the blocklist.
 */
abstract class AdChecker<T : Any>(
    private val nativeAdToCheck: T,
    val adFormat: AdFormat,
    eventsBridge: EventsBridge,
    private val listener: AHListener?,
    private val nativeAdMapper: NativeAdMapper?
) {

    var adapter: Adapter<*>? = null

    /**
     * The ad's mediation data; subclasses replace it with their handler's.
     */
    var adInfo: MediatorExtraData = MediatorExtraData(AdSdk.NONE, nativeAdToCheck, null)

    abstract fun createParams(nativeAd: T, json: JSONObject?): AdParams

    abstract fun fetchAdapter(): Adapter<*>?

    abstract fun checkNativeAd(nativeAd: T)

    /**
     * The JSON handed to [createParams] is the adapter's, else the mapper's. The listener is told
     * when the params' content is blocked. Returns the params.
     */
    fun check(): AdParams {
        adapter = fetchAdapter()
        checkNativeAd(nativeAdToCheck)
        val json = adapter?.getAdJson() ?: nativeAdMapper?.toJson(nativeAdToCheck)
        val params = createParams(nativeAdToCheck, json)
        val content = params.json?.toString()
        if (content != null && AdNetworkHandler.isBlocked(content)) {
            listener?.onAdBlocked(nativeAdToCheck, params.unitId, adFormat, arrayOf(AdBlockReason.BLOCKED_DOMAIN))
        }
        return params
    }
}
