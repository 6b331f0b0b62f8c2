package p.haeg.adapters

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

internal object CoroutineScopeHolder {

    /**
     * Returns a new scope on each access.
     */
    val newScope: CoroutineScope
        get() = createScope()

    /**
     * Returns a new scope on each access.
     */
    val mainScope: CoroutineScope
        get() = createScope()

    /**
     * Lazily created scope shared across callers.
     */
    private val scopeLazy: CoroutineScope by lazy {
        createScope()
    }

    val sharedScope: CoroutineScope
        get() = scopeLazy

    private fun createScope(): CoroutineScope {
        // SupervisorJob keeps one failed child from cancelling its siblings.
        return CoroutineScope(SupervisorJob() + Dispatchers.Default + SdkUtils.exceptionHandler)
    }

    /**
     * Cancelling sharedScope is permanent, because later access returns the same cancelled scope.
     */
    fun cancelScope(scope: CoroutineScope?) {
        scope?.cancel()
    }
}
