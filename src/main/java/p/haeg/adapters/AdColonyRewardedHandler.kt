package p.haeg.adapters

import com.appharbr.sdk.engine.AdSdk
import com.appharbr.sdk.engine.adformat.AdFormat
import java.lang.ref.WeakReference

/**
 * Follows an AdColony rewarded ad: holds the ad weakly and reads its creative id out of it (the
 * config's JSON data, under the cid reflection id) into the mediator's data.
 */
internal class AdColonyRewardedHandler(
    cidReflectionId: ReflectionId,
    adView: Any?,
    private val mediatorData: MediatorExtraData,
    adFormat: AdFormat,
    config: AdFormatConfig
) : WeakViewHolder(), AdInfoProvider {

    private val creativeIdTracker = AdCreativeIdTracker(adFormat, config, cidReflectionId)

    init {
        viewRef = WeakReference(adView)
        adView?.let { creativeIdTracker.fetchCreativeId(WeakReference(it)) }
        creativeIdTracker.creativeId?.let { mediatorData.creativeId = it }
    }

    override fun getAdSdk(): AdSdk = AdSdk.ADCOLONY

    override fun getAdUnitId(): String? = mediatorData.adUnitId

    override fun getDataHolder(): DataHolder<*> = creativeIdTracker
}
