package p.haeg.adapters

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import java.lang.ref.WeakReference
import kotlin.random.Random

/**
 * Small helpers for classes, packages, the main thread, activities and reports.
 */
object ViewUtils {

    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    /** Runs the task on the main thread, after what is already queued there. */
    @JvmStatic
    fun post(task: Runnable) {
        mainHandler.post(task)
    }

    /** Whether the class is on the class path (an ad network SDK is integrated). */
    @JvmStatic
    fun isClassPresent(className: String): Boolean = try {
        Class.forName(className, false, ViewUtils::class.java.classLoader)
        true
    } catch (e: Throwable) {
        false
    }

    /** Whether the activity on top is of this class. */
    @JvmStatic
    fun isActivityOnTop(className: String): Boolean =
        ActivityTracker.getCurrentActivity()?.javaClass?.name == className

    /**
     * Whether the SDK runs for this app: a context is given and its package is the non-empty
     * package the SDK was set up with.
     */
    @JvmStatic
    fun isValidPackage(context: Context?, packageName: String?): Boolean =
        context != null && !packageName.isNullOrEmpty() && context.packageName == packageName

    /** Logs the ad activity a holder was attached to; a collected or finishing one is skipped. */
    @JvmStatic
    fun processActivity(activityRef: WeakReference<Activity?>?) {
        val activity = activityRef?.get() ?: return
        if (!activity.isFinishing) ErrorLogger.logDebug("Ad activity attached: ${activity.javaClass.name}", true)
    }

    @JvmStatic
    fun stackTraceToString(throwable: Throwable): String? =
        Log.getStackTraceString(throwable).takeIf { it.isNotEmpty() }

    /** True for about that share of calls, e.g. 0.1 gives true for one call in ten. */
    @JvmStatic
    fun shouldSample(rate: Double): Boolean = Random.nextDouble() < rate

    /**
     * A version as one comparable number, three digits a part: "2.12.1" gives 2012001. Parts that
     * are not numbers count as 0; parts after the third are ignored.
     */
    @JvmStatic
    fun parseVerToInt(version: String): Long {
        val parts = version.split('.').map { part -> part.filter { it.isDigit() }.take(3).toLongOrNull() ?: 0L }
        return (0 until 3).fold(0L) { number, i -> number * 1000 + (parts.getOrNull(i) ?: 0L) }
    }
}
