/*
 * Calls a supplier on a coroutine again and again until it returns a non-null value or a time
 * limit passes, then hands the outcome to a callback. create builds a poller and starts it at
 * once. start reads a learned first delay from AHStorage and polls with a delay that doubles every
 * multiplier-th retry. It then switches to the callback dispatcher to log and deliver the result,
 * and adds successful durations back to storage under the key suffix.
 */
package p.haeg.adapters

import com.appharbr.sdk.storage.AHStorage
import com.google.gson.Gson
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

class DynamicPoller<T> private constructor(val params: DynamicPollerParams) {
    private var pollCount        = 0
    private var delayMillis      = params.initialDelayMillis
    private var currentConfig    : DelayConfig? = null
    /**
     * Null when no key suffix is given, which turns off both loading and saving of durations.
     */
    private var storageKey       : String? = params.keySuffix?.let { "dynamic_poller_durations_$it" }

    private var pollerJob : Job? = null

    companion object {
        fun <T> create(
            dynamicPollerParams: DynamicPollerParams,
            content: () -> T?,
            callback: (T) -> Unit
        ): DynamicPoller<T> {
            return DynamicPoller<T>(dynamicPollerParams).start(content, callback)
        }
    }

    fun start(content: () -> T?, callback: (T) -> Unit): DynamicPoller<T> {
        pollerJob = params.coroutineScope.launch (params.pollerDispatcher){
            // Keep the first delay below the overall polling limit
            delayMillis = loadDelay().coerceAtMost(params.maxDurationMillis - 100)
            ErrorLogger.logDebug(
                message = "Polling started: ${params.pollerName.orEmpty()} Thread[${Thread.currentThread().name}], InitialDelay[${delayMillis}ms] MaxDuration[${params.maxDurationMillis}ms]",
                shouldOnlyLogToDebug = true
            )
            val (result, duration) = startPollingWithTimeoutAndMeasureDuration(content)
            withContext(params.callbackDispatcher) {
                logResult(result, duration)
                callback(result as T)
            }
            // Runs after the callback; failed polls arrive here as -1 and are not recorded.
            saveDelay(duration)
        }
        return this
    }

    private fun logResult(result: T?, duration: Long) {
        if (result != null) {
            ErrorLogger.logInfo(
                message = "Polling result: ${params.pollerName.orEmpty()} [$result] Duration[$duration] CallbackThread[${Thread.currentThread().name}]",
                shouldOnlyLogToDebug = true
            )
        } else {
            ErrorLogger.logError(
                message = "Polling Failed: ${params.pollerName.orEmpty()} Duration[$duration] CallbackThread[${Thread.currentThread().name}]",
                shouldOnlyLogToDebug = true
            )
        }
    }

    private fun saveDelay(duration: Long) {
        if (duration < 0) return
        if (!storageKey.isNullOrBlank()) {
            // currentConfig exists only after loadDelay ran for this key, so the duration is added
            // to the config read at start and the whole config is written back as JSON.
            currentConfig?.let {
                it.addDuration(duration)
                val config = Gson().toJson(it)
                val storage = AHStorage.getInstance()
                storage.putString(storageKey!!, config)
            }
        }
    }

    private fun loadDelay(): Long {
        val key = storageKey ?: return delayMillis
        return if (!key.isBlank()) {
            val storage = AHStorage.getInstance()
            val content = storage.getString(key, null)
            currentConfig = content?.let { Gson().fromJson(it, DelayConfig::class.java) }
            // With nothing stored, or when the stored config yields no delay, the initial delay is
            // used and a fresh DelayConfig is created so saveDelay has one to record into.
            currentConfig?.getDelay(delayMillis) ?: run {
                currentConfig = DelayConfig()
                delayMillis
            }
        } else {
            delayMillis
        }
    }

    private suspend fun startPollingWithTimeoutAndMeasureDuration(content: () -> T?): Pair<T?, Long> {
        val startTime = System.currentTimeMillis()
        val result = startPollingWithTimeout(content)
        val duration = System.currentTimeMillis() - startTime
        // A timeout gives null with a duration of -1, which saveDelay skips.
        return result to if (result == null) -1L else duration
    }

    private suspend fun startPollingWithTimeout(content: () -> T?): T? {
        return withTimeoutOrNull(params.maxDurationMillis) {
            // These isActive checks end polling early once stop cancels the job.
            if (!isActive) return@withTimeoutOrNull null
            delay(delayMillis)
            var result: T? = content()
            while (result == null) {
                delayMillis = computeNextDelay(delayMillis, params.multiplier)
                if (!isActive) return@withTimeoutOrNull null
                delay(delayMillis)
                result = content()
            }
            result
        }
    }

    private fun computeNextDelay(currentDelayMillis: Long, multiplier: Int): Long {
        pollCount++
        return if (pollCount % multiplier == 0) {
            // With multiplier 3 starting at 100 ms, retries 1 and 2 keep 100, retry 3 gives 200
            // and retry 6 gives 400. Starting at 0 ms, retry 3 gives 3 ms because pollCount is
            // used. A multiplier of 0 throws ArithmeticException from the remainder.
            if (currentDelayMillis == 0L) pollCount.toLong() else currentDelayMillis * 2
        } else {
            currentDelayMillis
        }
    }

    fun stop() {
        pollerJob?.cancel()
        pollerJob = null
    }
}
