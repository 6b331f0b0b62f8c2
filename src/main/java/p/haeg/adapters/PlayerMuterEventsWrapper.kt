/*
 * Mutes an ad's player through the given extractor and, when the player started unmuted, sends one
 * report combining the ad's params with the player info. The two values arrive on the event bus
 * independently, so each is held in its own state flow, and combine acts only once both are
 * non-null. register has to run before events arrive, and release cancels collection, frees the
 * extractor and drops the handlers.
 */
package p.haeg.adapters

import android.net.Uri
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.withContext

internal class PlayerMuterEventsWrapper(
    private val coroutineScope: CoroutineScope,
    private val eventBus: EventBus,
    private val playerDataSource: AudioExtractor?
) : AdTrackerLifecycle, AdEventProvider {

    /**
     * Handlers handed to the event bus through getParams; each register call appends two more
     * entries, and release empties the list.
     */
    private val listeners: MutableList<EventBusParams<*>> = mutableListOf()
    private var job: Job? = null
    private val paramsFlow = MutableStateFlow<AdParams?>(null)
    private val playerInfoFlow = MutableStateFlow<PlayerInfo?>(null)


    override fun getParams(): MutableList<EventBusParams<*>> = listeners

    private fun collectDataFromFlows() {
        job = combine(paramsFlow, playerInfoFlow) { params, playerInfo ->
            if (params != null && playerInfo != null) {
                // A URL is attached only when its scheme is something other than file, so local
                // paths never go into the report.
                playerInfo.videoUrl?.let { videoUrl ->
                    if (isNonFileUri(videoUrl)) {
                        params.setVideoUrl(videoUrl)
                    }
                }
                withContext(Dispatchers.IO) {
                    EndPointHelper.executeEndPoint(
                        ParamsEndPoint(params)
                    )
                    // Cancels this scope once the params have been sent
                    cancel()
                }
                playerInfo
            } else {
                null
            }
        }.launchIn(coroutineScope)
    }

    /**
     * Returns this only when the SDK is initialized and an extractor was supplied; otherwise
     * callers get null and have nothing to register.
     */
    fun getEnabledWrapper(): AdTrackerLifecycle? =
        if (SdkState.initialized.get()) {
            if (playerDataSource != null) {
                this
            } else {
                null
            }
        } else {
            null
        }


    fun getEventBus(): EventBus = eventBus

    override fun register() {
        getParams().apply {
            add(EventBusParams(AdEvent.AdPlayerDataReady, ::onPlayerDataReady))
            add(EventBusParams<Any?>(AdEvent.onParamsReady) { onParamsReady(it as AdParams?) })

        }
    }

    private fun onPlayerDataReady(adObject: Any?) {
        playerDataSource?.mute(adObject, object : ExtractorCallback {
            override fun onPlayerInfo(playerInfo: PlayerInfo) {
                getEventBus().post(AdEvent.onPlayerDurationReady, playerInfo.duration)
                // The duration is posted for every player, but the report is started only for
                // players that began unmuted.
                if (playerInfo.initialPlaybackState == MuteState.UnMuted) {
                    collectDataFromFlows()
                    playerInfoFlow.value = playerInfo
                } else {
                    ErrorLogger.log(
                        "Not sending, AutoPlaySound Report, cause initial playback state is[${playerInfo.initialPlaybackState}]",
                        shouldOnlyLogToDebug = true
                    )
                }
            }
        })
    }

    private fun isNonFileUri(urlString: String): Boolean {
        val uri: Uri? = Uri.parse(urlString)
        val scheme = uri?.scheme
        return scheme != null && scheme != "file"
    }

    private fun onParamsReady(params: AdParams?) {
        paramsFlow.value = params
    }

    override fun release() {
        job?.cancel()
        job = null
        playerDataSource?.release()
        getParams().clear()
    }
}
