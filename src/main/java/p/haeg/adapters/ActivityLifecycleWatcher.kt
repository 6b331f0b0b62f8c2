package p.haeg.adapters

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.appharbr.sdk.engine.AppHarbr
import com.appharbr.sdk.engine.AdSdk
import com.appharbr.sdk.engine.adformat.AdFormat

/**
 * Watches the activity a full-screen ad shows in (by class name): its resume is posted as
 * onAdActivityDisplayed with the activity, its destruction as onAdClosed.
 */
class ActivityLifecycleWatcher(
    private val eventBus: EventBus,
    private val adSdk: AdSdk,
    private val adFormat: AdFormat,
    private val activityName: String?
) : AdTrackerLifecycle, Application.ActivityLifecycleCallbacks {

    private var application: Application? = null

    /** Registers the watcher; null when there is no activity name or no application. */
    fun create(): ActivityLifecycleWatcher? {
        if (activityName.isNullOrEmpty()) return null
        val app = AppHarbr.getContext() as? Application ?: return null
        app.registerActivityLifecycleCallbacks(this)
        application = app
        ErrorLogger.logDebug("Watching $activityName for $adSdk $adFormat", true)
        return this
    }

    private fun isAdActivity(activity: Activity) = activity.javaClass.name == activityName

    override fun onActivityResumed(activity: Activity) {
        if (isAdActivity(activity)) eventBus.post(AdEvent.onAdActivityDisplayed, activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        if (isAdActivity(activity)) eventBus.post(AdEvent.onAdClosed, null)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun release() {
        application?.unregisterActivityLifecycleCallbacks(this)
        application = null
    }
}
