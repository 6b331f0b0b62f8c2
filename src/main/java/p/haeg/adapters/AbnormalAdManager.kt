package p.haeg.adapters

import com.appharbr.sdk.network.endpoints.AbnormalAdEndpoint
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Singleton class that manages the handling of abnormal ad reports.
 * It provides a lazy-loaded instance of AbNormalAdRecorder on first access.
 */
object AbnormalAdManager {
    /**
     * Not created until first use, so nothing is built if no report is ever sent.
     */
    private val handlerLazy: AbNormalAdRecorder by lazy {
        AbNormalAdRecorder.getInstance()
    }

    val abNormalDataHandler: AbNormalAdRecorder
        get() = handlerLazy

    /**
     * Triggers the sending of abnormal ad data using a Coroutine.
     *
     * - Fetches batches of abnormal ads while the scope is active.
     * - Executes the endpoint request for each batch.
     * - Handles the result of each request by passing the batch to the handler, keeping the loop
     *   running, or cancelling the scope.
     */
    fun sendData(dispatcher: CoroutineDispatcher) {
        // Sends batches one after another in a single coroutine until the handler has nothing
        // left, reports no more follow, or the endpoint asks to stop.
        CoroutineScopeHolder.sharedScope.launch(dispatcher) {
            var isContinue = true
            while (isActive && isContinue) {
                val data = abNormalDataHandler.fetchAbNormalAdsToSend()
                // An empty batch ends the loop whatever the continue flag says.
                if (data.second.isEmpty()) break
                // The first value tells whether another batch should be fetched after this one.
                isContinue = data.first
                val ads = data.second
                EndPointHelper.executeEndPoint(
                    AbnormalAdEndpoint(
                        ads = ads
                    )
                ) { result, _, _ ->
                    when (result) {
                        EndPointResult.SUCCESS -> {
                            // Only a successful send hands the batch back to the handler.
                            abNormalDataHandler.removeSentAds(data.second)
                        }

                        EndPointResult.FAILURE -> {
                            isContinue = true
                        }

                        EndPointResult.FAILURE_AND_STOP -> {
                            // Cancels this coroutine, so the loop exits at the next isActive
                            // check.
                            cancel()
                        }
                    }
                }
            }
        }
    }

    fun setRetryDelay(delay: Long) {
        abNormalDataHandler.setRetryDelay(delay)
    }
}
