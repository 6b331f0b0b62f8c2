/*
 * Holds the SDK's process-wide config stores and starts initialization. The stored SDK config is
 * loaded on the service dispatcher in the shared scope. ConfigBootstrap then runs with every store
 * only after that load job completes.
 */
package p.haeg.adapters

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch

/**
 * SDK configuration initializer.
 */
internal object AhConfig {

    val blocklistConfig = SafeJsonConfig(BlocklistConfigService())

    val blocklistService: BlocklistConfigService = blocklistConfig.baseJsonConfig as BlocklistConfigService

    val sdkConfig = SafeJsonConfig(SdkConfigStore())

    val sdkConfigStore: SdkConfigStore =
        sdkConfig.baseJsonConfig as SdkConfigStore

    val wrapperScriptLoader = WrapperScriptLoader()

    /**
     * Loads the stored configuration on [serviceCoroutineDispatcher] in the shared scope,
     * then runs [ConfigBootstrap.run] once that job has completed.
     */
    fun initialize(
        serviceCoroutineDispatcher: CoroutineDispatcher,
        callbackCoroutineDispatcher: CoroutineDispatcher,
        ahCallback: InitCallback
    ) {
        CoroutineScopeHolder.sharedScope.launch(serviceCoroutineDispatcher) {
            sdkConfigStore.loadFromStorage()
        }.invokeOnCompletion {
            // invokeOnCompletion fires whether loading succeeded, threw or was cancelled, so
            // bootstrap still runs after a failed load from storage.
            ConfigBootstrap.run(
                serviceCoroutineDispatcher,
                callbackCoroutineDispatcher,
                ahCallback,
                blocklistService,
                sdkConfigStore,
                wrapperScriptLoader
            )
        }
    }
}
