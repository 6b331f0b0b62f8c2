/*
 * Mutes ad audio by locating an AudioTrack inside an ad object. mute passes a non-null source to
 * extractAudioTrack, which starts a DynamicPoller that repeatedly searches the source's object
 * graph for an AudioTrack, using timing and search settings from the playerConfig set up by
 * PlayerMuterBase, and sets the found track's volume to zero. At most one poller is held; release
 * calls stop on it and drops the reference.
 */
package p.haeg.adapters

import android.media.AudioTrack
import android.os.Build
import java.util.concurrent.TimeUnit

internal class AudioTrackMuter(val params: PlayerMuterParams) : PlayerMuterBase(params),
    AudioExtractor {

    private var dynamicPoller: DynamicPoller<AudioTrack>? = null

    private fun logDynamicPollerStart(from: Any?) {
        ErrorLogger.logDebug(
            "AudioTrackExtractor with dynamic poller started $playerConfig " +
                    "\n\t from[$from]",
            shouldOnlyLogToDebug = true
        )
    }

    fun extractAudioTrack(from: Any?) {
        // AudioTrack.setVolume exists from API 21, and nothing is started unless autoplay state is
        // enabled.
        if (AutoPlayState.isEnabled() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            logDynamicPollerStart(from)

            // A poller left from an earlier call is stopped before it is replaced.
            dynamicPoller?.stop()
            dynamicPoller = DynamicPoller.create(
                DynamicPollerParams(
                    initialDelayMillis = playerConfig.audioTrackInitialDelay,
                    maxDurationMillis = TimeUnit.SECONDS.toMillis(playerConfig.audioTrackTimeout),
                    multiplier = playerConfig.audioTrackDelayMultiplayer,
                    coroutineScope = params.coroutineScope,
                    pollerDispatcher = params.playerExtractorDispatcher,
                    callbackDispatcher = params.callbackDispatcher,
                    pollerName = params.sharedPrefKeyForStats,
                    keySuffix = params.sharedPrefKeyForStats,
                ),
                content = {
                    ObjectGraphSearch.findObject(
                        params.reflectionId,
                        AudioTrack::class.java,
                        from,
                        playerConfig.audioTrackMD,
                        playerConfig.deepSearch
                    )
                },
                callback = { result ->
                    logAudioTrackResult(result)
                    result?.let {
                        // A failure while muting is logged rather than thrown from the poller
                        // callback; a null result only logs that extraction failed.
                        try {
                            result.setVolume(0f)
                        } catch (error: Throwable) {
                            ErrorLogger.logException(error)
                        }
                    }
                },
            )
        }
    }

    private fun logAudioTrackResult(result: Any?) {
        if (result != null) {
            ErrorLogger.log("AudioTrek result[$result]", true)
        } else {
            ErrorLogger.logError("Can not extract AudioTrack", true)
        }
    }

    override fun mute(from: Any?, extractorCallback: ExtractorCallback) {
        // A null source starts no poller.
        from?.let {
            extractAudioTrack(from)
        }
    }

    override fun release() {
        // After release, a later mute builds a new poller.
        dynamicPoller?.stop()
        dynamicPoller = null
    }
}
