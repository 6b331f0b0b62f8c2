package p.haeg.adapters

import java.util.function.Consumer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Runs [AdTask]s off the calling thread, then hands each task's result to its callback on the
 * same background thread. A task that throws does not call back.
 */
class AdTaskExecutor private constructor() {

    fun execute(task: AdTask, onComplete: Consumer<Any?>) {
        CoroutineScopeHolder.sharedScope.launch(Dispatchers.IO) {
            onComplete.accept(task.run())
        }
    }

    companion object {
        private val instance = AdTaskExecutor()

        @JvmStatic
        fun getInstance(): AdTaskExecutor = instance
    }
}
