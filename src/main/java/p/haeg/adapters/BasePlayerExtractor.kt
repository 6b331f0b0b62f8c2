package p.haeg.adapters

import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Base extractor class to handle player extraction job
 *
 * @param playerMuterParams the [PlayerMuterParams] used for extracting creation
 */
abstract class BasePlayerExtractor(val playerMuterParams: PlayerMuterParams) : PlayerMuterBase(playerMuterParams) {

    /**
     * Handle of the running extraction, so cancelExtraction can stop it.
     */
    protected var extractJob: Job? = null

    /** Must be called to cancel the extraction job*/
    fun cancelExtraction() {
        // Clearing the handle after cancelling makes any later call do nothing.
        extractJob?.cancel()
        extractJob = null
    }

    /**
     * @param playerClass the type to extract
     * @param fromObject the object to extract the type from
     * @param callback to run once player is extracted
     */
    protected fun <T> extractPlayer(
        playerClass: Class<T>,
        fromObject: Any,
        callback: (T?) -> Unit
    ) {
        "PlayerExtractor for type[${playerClass.simpleName}] with params: $playerMuterParams started...".reportDebug(
            force = true
        )

        extractJob = playerMuterParams.coroutineScope.launch {
            // Checked before and after the extraction, so a cancellation while it runs skips the
            // logging and the callback.
            ensureActive()
            val result = ObjectGraphSearch.findObject(
                playerMuterParams.reflectionId, playerClass, fromObject, playerConfig.md
            )
            ensureActive()

            onResultReceived(result, playerClass)

            // Extraction runs in the params scope, but the callback always runs on
            // callbackDispatcher.
            withContext(playerMuterParams.callbackDispatcher) {
                callback(result)
            }
        }
    }

    /**
     * @param result can be null but will still return, it is what is used to log
     * @param type the exact type to log
     */
    protected fun <T> onResultReceived(result: T?, type: Class<T>) {
        result?.let { "PlayerExtractor result[$it]".report(force = true) }
            ?: "Can not extract Player[${type.simpleName}]".reportError(force = true)
    }
}
