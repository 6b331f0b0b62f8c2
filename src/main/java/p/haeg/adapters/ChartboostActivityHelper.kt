/*
 * Finds the Chartboost impression activity inside an ad object. ObjectGraphSearch looks for a
 * CBImpressionActivity under ad up to maxDepth and passes the result on to set it on the metadata
 * bridge and post it as an activity-displayed event.
 */
package p.haeg.adapters

import com.chartboost.sdk.view.CBImpressionActivity

internal object ChartboostActivityHelper {

    fun extractChartboostActivity(
        ad: Any,
        activityReflectionId: ReflectionId,
        maxDepth: Int,
        metaDataBridge: MetaDataBridge,
        eventBus: EventBus
    ) {
        // Returns before CBImpressionActivity is referenced when Chartboost is absent.
        if (!ViewUtils.isClassPresent("com.chartboost.sdk.view.CBImpressionActivity")) return
        ErrorLogger.logInfo("Staring ChartboostActivity extraction with MD[$maxDepth] ...", true)
        ObjectGraphSearch.find(activityReflectionId, CBImpressionActivity::class.java, ad, maxDepth) {

            onChartboostActivityReady(eventBus, metaDataBridge, ad, it)
        }
    }

    private fun onChartboostActivityReady(
        eventBus: EventBus, metaDataBridge: MetaDataBridge, ad: Any, activity: CBImpressionActivity?
    ) {
        activity?.let {
            metaDataBridge.setActivity(it)
        } ?: ErrorLogger.logError("Can not get com.chartboost.sdk.view.CBImpressionActivity from $ad", true)
        // This is posted even when activity is null.
        eventBus.post(AdEvent.onAdActivityDisplayed, activity)
    }
}
