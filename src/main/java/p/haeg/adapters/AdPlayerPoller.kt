/*
 * Finds the player of a Google Mobile Ads full-screen ad in two stages. If no activity is known
 * yet, a dynamic poller repeatedly asks ActivityTracker for the current activity. Once one is
 * found, onAdShown records it on the metadata bridge, posts a displayed event and starts a second
 * poller. That poller searches the activity's object graph for a
 * TextureView.SurfaceTextureListener and posts what it finds on the event bus as
 * AdPlayerDataReady. Both pollers share the injected coroutine scope and take their timing from
 * the config objects given at construction.
 */
package p.haeg.adapters

import android.app.Activity
import android.view.TextureView
import com.appharbr.sdk.configuration.model.adnetworks.RefDynamicPollerConfigAdNetworksDetails
import com.appharbr.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails
import com.google.android.gms.ads.AdActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

internal class AdPlayerPoller(
    private var activityDynamicPoller: RefDynamicPollerConfigAdNetworksDetails,
    private var exoplayerPoller: RefDynamicPollerConfigAdNetworksDetails?,
    private val genericConfig: RefGenericConfigAdNetworksDetails?,
    private val coroutineScope: CoroutineScope,
    private val eventBus: EventBus,
    private val metaDataBridge: MetaDataBridge,
) {
    /**
     * Skips the activity poll when the caller already holds the activity and goes straight to
     * onAdShown.
     */
    fun startPollers(
        activity: Activity?,
        activityPollerPrefKey: String,
        exoplayerPollerPrefKey: String,
    ) {
        if (activity != null) {
            onAdShown(activity, exoplayerPollerPrefKey)
        } else {
            startActivityPoller(activityPollerPrefKey, exoplayerPollerPrefKey)
        }
    }

    fun startActivityPoller(
        activityPollerPrefKey: String,
        exoplayerPollerPrefKey: String,
    ) {
        // Destructures the config as initial interval, maximum duration and growth factor, in that
        // order; the player poller below builds its parameters the same way, with the same
        // dispatcher pair.
        val (initialIntervalMs, maxDurationMs, growthFactor) = activityDynamicPoller
        val activityPollerParams =
            DynamicPollerParams(
                initialIntervalMs,
                maxDurationMs,
                growthFactor,
                coroutineScope,
                Dispatchers.Default,
                Dispatchers.Main,
                activityPollerPrefKey,
                "Admob_GAM Activity",
            )

        // The first lambda supplies the tracked current activity and the second handles the
        // outcome; a null activity only logs an error, so no event is posted and no player search
        // starts.
        DynamicPoller.create(
            activityPollerParams,
            { ActivityTracker.getCurrentActivity() },
            { activity ->
                if (activity != null) {
                    onAdShown(activity, exoplayerPollerPrefKey)
                } else {
                    ErrorLogger.logError("Can not extract Ad Activity for AdMob Ad", true)
                }
            },
        )
    }

    fun onAdShown(
        activity: Activity,
        exoplayerPollerPrefKey: String,
    ) {
        // Only an AdActivity is stored on the metadata bridge, but the displayed event and the
        // player search run for any activity.
        if (activity is AdActivity) metaDataBridge.setActivity(activity)
        eventBus.post(AdEvent.onAdActivityDisplayed, activity)
        pollExoplayer(activity, exoplayerPollerPrefKey)
    }

    fun pollExoplayer(
        activity: Activity,
        exoplayerPrefKey: String,
    ) {
        // Returns without polling when either the player poller config or the generic config is
        // missing, because findAdPlayer needs the generic config to search.
        val exoplayerPoller = exoplayerPoller ?: return
        genericConfig ?: return

        // Also skipped when player muting is off.
        if (!AutoPlayState.isEnabled()) return

        val (initialIntervalMs, maxDurationMs, growthFactor) = exoplayerPoller
        val exoPollerParams =
            DynamicPollerParams(
                initialIntervalMs,
                maxDurationMs,
                growthFactor,
                coroutineScope,
                Dispatchers.Default,
                Dispatchers.Main,
                exoplayerPrefKey,
                "Admob_GAM Exoplayer",
            )

        // Each attempt searches the same activity again; a found player is posted as
        // AdPlayerDataReady, while a null result ends with a logged error.
        DynamicPoller.create<Any>(
            exoPollerParams,
            {
                findAdPlayer(activity)
            },
            { exoplayer ->
                if (exoplayer != null) {
                    eventBus.post(AdEvent.AdPlayerDataReady, exoplayer)
                } else {
                    ErrorLogger.logError("Can not extract exoplayer from AdMob Ad", true)
                }
            },
        )
    }

    /**
     * Returns null both when there is no generic config and when the search throws, so callers
     * treat both like nothing found; exceptions are logged, not rethrown.
     */
    fun findAdPlayer(activity: Activity?): Any? =
        try {
            genericConfig?.let { config ->
                ObjectGraphSearch.findInstance(
                    TextureView.SurfaceTextureListener::class.java,
                    activity,
                    config.md,
                )
            }
        } catch (e: Exception) {
            ErrorLogger.logException(e)
            null
        }
}
