/*
 * Holds the settings DynamicPoller reads: the first delay, the limit for the whole poll, how many
 * retries pass between delay doublings, the scope and dispatchers for polling and callback, an
 * optional storage key suffix for learned delays, and a name for logs.
 */
package p.haeg.adapters

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

class DynamicPollerParams(
    val initialDelayMillis: Long,
    val maxDurationMillis: Long,
    val multiplier: Int,
    val coroutineScope: CoroutineScope,
    val pollerDispatcher: CoroutineDispatcher,
    val callbackDispatcher: CoroutineDispatcher,
    val keySuffix: String?,
    val pollerName: String?
) {
    /**
     * Polling and callback both run on Dispatchers.Default.
     */
    constructor(
        initialDelayMillis: Long,
        maxDurationMillis: Long,
        multiplier: Int,
        coroutineScope: CoroutineScope,
        keySuffix: String?,
        pollerName: String?
    ) : this(
        initialDelayMillis, maxDurationMillis, multiplier, coroutineScope, Dispatchers.Default, Dispatchers.Default,
        keySuffix, pollerName
    )
}
