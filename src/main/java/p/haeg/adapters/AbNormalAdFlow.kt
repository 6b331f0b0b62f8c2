/*
 * Builds one AbNormalAd record per full-screen ad and keeps it updated from ad events.
 * initIfEligible creates the record and returns this object only for interstitial, rewarded
 * interstitial and rewarded formats, and only while the engine is enabled and initialized;
 * otherwise it returns null and the record stays unset. register then builds the event-to-handler
 * list that getParams hands out. Each handler writes its fields into the shared record and asks
 * updateRecordInDB to save it. No handler should fire before initIfEligible has returned non-null,
 * since every handler reads the lateinit record.
 */
package p.haeg.adapters

import com.appharbr.sdk.engine.AdBlockReason
import com.appharbr.sdk.engine.adformat.AdFormat
import com.appharbr.sdk.engine.features.abnormalads.AbNormalAd
import kotlinx.coroutines.launch

internal class AbNormalAdFlow(private val adFormat: AdFormat) : AdEventProvider,
    AdTrackerLifecycle {

    private lateinit var abNormalAd: AbNormalAd

    // Tracking applies only to full-screen formats and only while the SDK is enabled and initialized
    fun initIfEligible(): AdTrackerLifecycle? {
        val isEngineEnabled = AdNetworkRegistry.getInstance().isEnabled()

        return if (isEngineEnabled && SdkState.initialized.get()) {
            when (adFormat) {
                AdFormat.INTERSTITIAL,
                AdFormat.REWARDED_INTERSTITIAL,
                AdFormat.REWARDED -> this
                else -> null
            }?.also {
                abNormalAd = AbNormalAd(SdkInfo.sessionUuid.toString())
            }
        } else null
    }

    // A record is stored only once the ad has an impression id and has been displayed
    private fun updateRecordInDB() {
        // Every handler calls this after a change, so a record that has been stored is saved again
        // on each later event. Events that arrive before onParamsReady sets imp_id, or before the
        // ad is displayed, change the record only in memory.
        if (abNormalAd.imp_id.isNotEmpty() && abNormalAd.display_time > 0L) {
            // The save runs on the IO dispatcher in the shared scope, so the event handler returns
            // without waiting for it.
            CoroutineScopeHolder.sharedScope.launch(kotlinx.coroutines.Dispatchers.IO) {
                AbNormalAdRecorder.getInstance().save(abNormalAd)
            }
        }
    }

    /**
     * Must run before getParams or release, because eventsData is lateinit.
     */
    override fun register() {
        eventsData = mutableListOf(
            EventBusParams(AdEvent.onAdDisplayed, ::onAdDisplayed),
            EventBusParams(AdEvent.onAdClicked, ::onAdClicked),
            EventBusParams(AdEvent.onAdClosed, ::onAdClosed),
            EventBusParams(AdEvent.onAdTypeExtracted, ::setAdType),
            EventBusParams(AdEvent.onAdBlocked, ::onAdBlocked),
            EventBusParams(AdEvent.onParamsReady, ::onParamsReady),
            EventBusParams(AdEvent.onPlayerDurationReady, ::setPlayerDuration)
        )
    }

    private lateinit var eventsData: MutableList<EventBusParams<*>>

    override fun getParams(): MutableList<EventBusParams<*>> {
        return eventsData
    }

    private fun onAdDisplayed(data: Any?) {
        abNormalAd.display_time = System.currentTimeMillis()
        updateRecordInDB()
    }

    private fun onParamsReady(data: AdParams?) {
        data?.let { params ->
            abNormalAd.imp_id = params.impressionUuid.toString()
            abNormalAd.creative_id = params.creativeId
            // Missing values get fallbacks: a null unitId becomes an empty string and a null
            // adFormatClass becomes -1.
            abNormalAd.unit_id = params.unitId ?: ""
            abNormalAd.ad_format = params.adFormat.id
            abNormalAd.ad_format_class = params.adFormatClass?.getId() ?: -1
            abNormalAd.ad_network = params.adNetworkSdk.id.toInt()
            abNormalAd.ad_network_ver = AdNetworkRegistry.getInstance().getAdapterVersion(params.adNetworkSdk)
            updateRecordInDB()
        }
    }

    private fun onAdClosed(data: Any?) {
        // Once onAdBlocked has marked the record, closing the ad records no end time and no closed
        // flag.
        if (abNormalAd.blocked) return
        abNormalAd.end_time = System.currentTimeMillis()
        abNormalAd.closed = true
        updateRecordInDB()
    }

    private fun setPlayerDuration(data: Long?) {
        // A null, zero or negative duration leaves video_duration unchanged and triggers no save.
        data?.takeIf { it > 0 }?.let { duration ->
            abNormalAd.video_duration = duration
            updateRecordInDB()
        }
    }

    private fun setAdType(data: AdType?) {
        data?.takeIf { it != AdType.UNKNOWN }?.let { adType ->
            abNormalAd.ad_type = adType.getId()
            updateRecordInDB()
        }
    }

    private fun onAdClicked(data: Any?) {
        abNormalAd.clicks += 1
        abNormalAd.clicked = true
        updateRecordInDB()
    }

    private fun onAdBlocked(data: Array<AdBlockReason>?) {
        val blockReasons = data ?: return
        abNormalAd.block_time = System.currentTimeMillis()
        abNormalAd.blocked = true
        // Only the id of each reason is kept, in array order, so two reasons give a two-element
        // int array.
        abNormalAd.blocked_triggers = blockReasons.map { it.id }.toIntArray()
        updateRecordInDB()
    }

    override fun release() {
        // Empties the same list instance that getParams handed out.
        getParams().clear()
    }
}
