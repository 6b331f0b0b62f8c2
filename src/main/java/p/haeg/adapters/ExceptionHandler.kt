package p.haeg.adapters

/**
 * The process's uncaught exception handler while the SDK runs: an exception thrown from the SDK's
 * own code goes to the callback first; every exception then goes on to the handler that was
 * installed before, so the app's crash handling is kept.
 */
class ExceptionHandler(private val callback: ExceptionCallback) : Thread.UncaughtExceptionHandler {

    interface ExceptionCallback {
        fun onException(exception: Throwable)

        fun onFinish()
    }

    private val previous: Thread.UncaughtExceptionHandler? = Thread.getDefaultUncaughtExceptionHandler()

    override fun uncaughtException(thread: Thread, exception: Throwable) {
        try {
            if (isSdkException(exception)) callback.onException(exception)
        } catch (e: Throwable) {
            ErrorLogger.logException(e)
        }
        previous?.uncaughtException(thread, exception)
    }

    private fun isSdkException(exception: Throwable): Boolean =
        generateSequence(exception) { it.cause }.take(10).any { throwable ->
            throwable.stackTrace.any { frame -> SDK_PACKAGES.any { frame.className.startsWith(it) } }
        }

    private companion object {
        val SDK_PACKAGES = listOf("p.haeg.adapters.", "com.appharbr.")
    }
}
