package p.haeg.adapters

import android.os.Handler
import android.os.Looper
import java.util.concurrent.atomic.AtomicBoolean

/** An ANR seen by the watchdog; its cause carries the main thread's stack. */
class AnrError(cause: Throwable) : Error("Application Not Responding", cause)

/**
 * Before Android 11: posts a tick to the main thread every interval; a tick not run within the
 * interval is an ANR, reported once with the main thread's stack, until the main thread answers
 * again.
 */
object AnrWatchdog {
    private val started = AtomicBoolean(false)

    private const val INTERVAL_MILLIS = 5000L

    fun start(callback: (AnrError) -> Unit) {
        if (!started.compareAndSet(false, true)) return
        val mainHandler = Handler(Looper.getMainLooper())
        Thread({
            var reported = false
            while (!Thread.currentThread().isInterrupted) {
                val answered = AtomicBoolean(false)
                mainHandler.post { answered.set(true) }
                try {
                    Thread.sleep(INTERVAL_MILLIS)
                } catch (e: InterruptedException) {
                    return@Thread
                }
                if (answered.get()) {
                    reported = false
                } else if (!reported) {
                    reported = true
                    callback(AnrError(mainThreadState()))
                }
            }
        }, "AdQuality-AnrWatchdog").apply { isDaemon = true }.start()
    }

    private fun mainThreadState(): Throwable {
        val main = Looper.getMainLooper().thread
        return Throwable("\"${main.name}\" (state = ${main.state})").apply { stackTrace = main.stackTrace }
    }
}
