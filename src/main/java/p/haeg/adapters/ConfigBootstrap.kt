package p.haeg.adapters

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

/**
 * Fetches the configs that are stale (sdk config first, as the others read its settings), then
 * applies the sdk config's ad support and network sections and reports SUCCESS; a failure reports
 * FAILURE_AND_STOP. While the SDK runs, the blocklist is fetched again every delay time and each
 * refresh reports SUCCESS_PERIODIC.
 */
internal object ConfigBootstrap {

    fun run(
        serviceCoroutineDispatcher: CoroutineDispatcher,
        callbackCoroutineDispatcher: CoroutineDispatcher,
        ahCallback: InitCallback,
        blocklistService: BlocklistConfigService,
        sdkConfigStore: SdkConfigStore,
        wrapperScriptLoader: WrapperScriptLoader,
    ) {
        CoroutineScopeHolder.sharedScope.launch(serviceCoroutineDispatcher) {
            val loaders = listOf(sdkConfigStore, blocklistService, wrapperScriptLoader)
            val result = try {
                loaders.forEach { fetch(it) }
                loaders.forEach { it.clearPending() }
                val sdkConfig = sdkConfigStore.getConfig()
                AdapterRegistry.updateAdSupport(sdkConfig.optJSONObject("adSupport"), sdkConfig.optBoolean("bbc", false))
                AdNetworkRegistry.getInstance().reload()
                InitResult.SUCCESS
            } catch (e: Exception) {
                ErrorLogger.logException(e)
                InitResult.FAILURE_AND_STOP
            }
            withContext(callbackCoroutineDispatcher) { ahCallback.onResult(result) }
            if (result != InitResult.SUCCESS) return@launch
            while (isActive && blocklistService.delayTime > 0) {
                delay(blocklistService.delayTime)
                try {
                    fetch(blocklistService)
                    blocklistService.onConfigUpdated()
                    withContext(callbackCoroutineDispatcher) { ahCallback.onResult(InitResult.SUCCESS_PERIODIC) }
                } catch (e: Exception) {
                    ErrorLogger.logException(e)
                }
            }
        }
    }

    private suspend fun fetch(loader: ConfigLoader) {
        val timeout = loader.fetchTimeoutMillis()
        if (timeout > 0) withTimeout(timeout) { loader.fetch() } else loader.fetch()
    }
}
