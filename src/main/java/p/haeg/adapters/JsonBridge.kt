package p.haeg.adapters

import com.appharbr.sdk.engine.AdSdk
import com.appharbr.sdk.engine.adformat.AdFormat
import java.lang.ref.WeakReference
import org.json.JSONObject

/**
 * The metadata bridge of a full-screen ad whose data is JSON inside the network's ad object: the
 * JSON is looked up with the config's creative id data ("cid") under the reflection id, once,
 * until release.
 */
internal class JsonBridge(
    adView: Any?,
    private val extra: MediatorExtraData,
    private val config: RewardedInterstitialConfig?,
    private val reflectionId: ReflectionId
) : CachedJsonHolder() {

    init {
        viewRef = WeakReference(adView)
    }

    override val sdk: AdSdk
        get() = extra.mediatorSdk

    override fun readJson(): JSONObject? {
        val details = config?.tagConfig ?: return null
        return ReflectedJsonFinder.fetchJson(
            reflectionId, getView(), details.me, details.keys,
            details.getActualMd(sdk, AdFormat.REWARDED_INTERSTITIAL)
        )
    }
}
