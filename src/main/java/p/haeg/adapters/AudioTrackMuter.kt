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
            logCallback = true
        )
    }

    fun extractAudioTrack(from: Any?) {
        // Runs only when autoplay is enabled and on API 21 or later, the level where
        // AudioTrack.setVolume exists.
        if (AutoPlayState.isEnabled() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            logDynamicPollerStart(from)

            dynamicPoller = DynamicPoller.start(
                DynamicPollerParams(
                    initialDelay = playerConfig.audioTrackInitialDelay,
                    timeOut = TimeUnit.SECONDS.toMillis(playerConfig.audioTrackTimeout),
                    delayMultiplier = playerConfig.audioTrackDelayMultiplayer,
                    scope = params.coroutineScope,
                    dispatcher = params.playerExtractorDispatcher,
                    postDispatcher = params.callbackDispatcher,
                    mdString = params.sharedPrefKeyForStats,
                    key = params.sharedPrefKeyForStats,
                ),
                givenRunnable = {
                    ActivityReflection.find(
                        params.reflectionId,
                        AudioTrack::class.java,
                        from,
                        playerConfig.audioTrackMD,
                        playerConfig.deepSearch
                    )
                },
                onResult = { result ->
                    logAudioTrackResult(result)
                    result?.let {
                        // A failing setVolume is logged so the poller callback does not throw.
                        try {
                            result?.setVolume(0f)
                        } catch (error: Throwable) {
                            ErrorLogger.log(error)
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

    override fun extract(from: Any?, extractorCallback: ExtractorCallback) {
        // A null source starts no poller.
        from?.let {
            extractAudioTrack(from)
        }
    }

    /**
     * Clearing the reference makes repeated stop calls harmless.
     */
    override fun stop() {
        dynamicPoller?.stop()
        dynamicPoller = null
    }
}
