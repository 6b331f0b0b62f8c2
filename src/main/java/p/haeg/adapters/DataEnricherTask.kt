package p.haeg.adapters

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

abstract class DataEnricherTask(private val coroutineDispatcher: CoroutineDispatcher) {

    @Volatile
    private var enrichmentJob: Job? = null
    private val tasks = CopyOnWriteArrayList<EnrichmentCallbackData>()
    private val enrichedValues = ConcurrentHashMap<EnricherKey, Any>()

    @Synchronized
    fun startEnrichment(
        params: AdParams,
        callback: DataEnricherCallback,
        enricherKeys: List<EnricherKey>,
        enrichmentParams: List<DataEnricherParams>,
    ) {
        // The task is queued before the running check. A caller that arrives during a run is
        // delivered when that run ends, and its own enrichmentParams are not used.
        tasks.add(EnrichmentCallbackData(params, callback, enricherKeys))

        // If enrichment is already running, just queue next one
        if (enrichmentJob != null) {
            return
        }

        enrichmentJob = launchEnrichment(enrichmentParams)
        // This runs when the job ends, including on cancel or failure. Every queued task gets
        // whatever values were stored by then. The job is cleared and the queue taken under the
        // lock, so a task queued later starts a run of its own.
        enrichmentJob?.invokeOnCompletion {
            ErrorLogger.logInfo("Enrichment process ended", true)
            synchronized(this) {
                enrichmentJob = null
                tasks.toList().also { tasks.clear() }
            }.forEach { task -> deliver(task) }
        }
    }

    private fun launchEnrichment(enrichmentParams: List<DataEnricherParams>) =
        CoroutineScopeHolder.sharedScope.launch(coroutineDispatcher) {
            ErrorLogger.logInfo("Enrichment process started...", true)
            // Enrichers run one after another. A null result stores nothing, so that key is absent
            // from enrichedValues.
            for (enricher in enrichmentParams) {
                enricher.function()?.let {
                    try {
                        enrichedValues[enricher.type] = it
                    } catch (e: Exception) {
                        ErrorLogger.logException(e)
                    }
                }
            }
        }

    private fun deliver(task: EnrichmentCallbackData) {
        EnrichedDataDispatcher.dispatchEnrichedData(
            task.params,
            task.enricherKeys,
            enrichedValues
        )
        task.callback.onEnriched(task.params)
    }

    /**
     * Enriches [param] with the given enrichments, reusing the already enriched values when there are any.
     *
     * @param enrichments The enricher types paired with the functions that produce their values.
     */
    fun enrich(
        param: AdParams,
        dataEnricherCallback: DataEnricherCallback,
        vararg enrichments: Pair<EnricherKey, () -> Any?>,
    ) {
        val enricherKeys: List<EnricherKey> = enrichments.map { it.first }
        val enrichmentParams: List<DataEnricherParams> = enrichments.map { DataEnricherParams(it.first, it.second) }

        // Once any value is stored, later calls skip their enrichment functions and get the cached
        // values at once, on the caller's thread.
        if (enrichedValues.isEmpty()) {
            startEnrichment(param, dataEnricherCallback, enricherKeys, enrichmentParams)
        } else {
            EnrichedDataDispatcher.dispatchEnrichedData(param, enricherKeys, enrichedValues)
            dataEnricherCallback.onEnriched(param)
        }
    }
}
