package p.haeg.adapters

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch

/**
 * SDK configuration initializer.
 */
internal object AhConfig {

    val blocklistConfig = SafeJsonConfig(BlocklistConfigService())

    val service: BlocklistConfigService = blocklistConfig.baseJsonConfig as BlocklistConfigService

    val callbackFactory = SafeJsonConfig(SdkConfigStore())

    val callbackService: SdkConfigStore =
        callbackFactory.baseJsonConfig as SdkConfigStore

    val reporter = WrapperScriptLoader()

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
            callbackService.loadFromStorage()
        }.invokeOnCompletion {
            ConfigBootstrap.run(
                serviceCoroutineDispatcher,
                callbackCoroutineDispatcher,
                ahCallback,
                service,
                callbackService,
                reporter
            )
        }
    }
}
