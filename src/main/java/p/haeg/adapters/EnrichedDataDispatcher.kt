package p.haeg.adapters

import org.json.JSONObject
import java.util.concurrent.ConcurrentMap

/**
 * Pushes each selected enriched field to [AdParams].
 */
internal object EnrichedDataDispatcher {

    /**
     * Fans out enriched metadata into [AdParams] via its typed setters.
     * Only keys present in [dataEnricherKeys] are read from [enrichedDataMap].
     */
    fun dispatchEnrichedData(
        param: AdParams,
        dataEnricherKeys: List<EnricherKey>,
        enrichedDataMap: ConcurrentMap<EnricherKey, Any>
    ) {
        // Setters run in the order of dataEnricherKeys, and a duplicated key calls its setter
        // again.
        for (key in dataEnricherKeys) {
            // A key missing from the map skips its setter. A value of the wrong type throws
            // ClassCastException. Other keys are ignored.
            when (key) {
                EnricherKey.HTML -> enrichedDataMap[key]?.let { param.setHtml(it as String) }
                EnricherKey.TAG -> enrichedDataMap[key]?.let { param.setTag(it as String) }
                EnricherKey.CONTENT -> enrichedDataMap[key]?.let { param.setContent(it as JSONObject) }
                else -> {}
            }
        }
    }
}
