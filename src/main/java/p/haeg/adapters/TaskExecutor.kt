package p.haeg.adapters

import java.util.concurrent.Executor
import java.util.concurrent.Executors

/** Runs the SDK's small background tasks one after another on one thread. */
object TaskExecutor {
    private val executor: Executor by lazy {
        Executors.newSingleThreadExecutor { runnable -> Thread(runnable, "AdQuality-Tasks").apply { isDaemon = true } }
    }

    @JvmStatic
    fun get(): Executor = executor
}

/** A task whose failure is logged instead of ending the executor's thread. */
class TaskRunnable(private val task: Runnable) : Runnable {
    override fun run() {
        try {
            task.run()
        } catch (e: Exception) {
            ErrorLogger.logException(e)
        }
    }
}
