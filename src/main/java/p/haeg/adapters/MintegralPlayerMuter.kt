/*
 * Mutes the ExoPlayer inside a Mintegral ad and reports its prior mute state through the callback.
 * When the bundled SimpleExoPlayer class is absent, or no player is extracted from the target, the
 * work passes to AudioTrackMuter with an uncacheable reflection id. A playing player is muted at
 * once; otherwise a listener mutes it when playback reaches the ready state.
 */
package p.haeg.adapters

import com.mbridge.msdk.playercommon.exoplayer2.Player
import com.mbridge.msdk.playercommon.exoplayer2.SimpleExoPlayer

class MintegralPlayerMuter(
    playerMuterParams: PlayerMuterParams,
) : BasePlayerExtractor(playerMuterParams), AudioExtractor {
    /**
     * Copies the muter params with ReflectionId.UNCACHEABLE for the fallback muter.
     */
    private fun uncacheableParams() = playerMuterParams.copy(reflectionId = ReflectionId.UNCACHEABLE)

    override fun mute(target: Any?, callback: ExtractorCallback) {
        // With auto-play off the method returns before any work, and the callback is never called.
        if (AutoPlayState.isEnabled().not()) return
        ErrorLogger.logDebug("MintegralExoplayerMuter started...", true)
        if (ViewUtils.isClassPresent("com.mbridge.msdk.playercommon.exoplayer2.SimpleExoPlayer").not()) {
            AudioTrackMuter(uncacheableParams()).mute(target, callback)
            return
        }

        // A null target does nothing at all, also without a callback.
        if (target != null) {
            extractPlayer<SimpleExoPlayer>(SimpleExoPlayer::class.java, target) { player ->
                if (player != null) {
                    ErrorLogger.logDebug("Exoplayer for Mintegral was extracted", true)
                    if (player.isPlaying) {
                        muteAndReport(player, callback)
                    } else {
                        // Waiting for the player to become ready needs the Player listener API
                        if (ViewUtils.isClassPresent("com.mbridge.msdk.playercommon.exoplayer2.Player").not()) {
                            // Without that class the player is left unmuted and nothing is
                            // reported.
                            return@extractPlayer
                        }
                        try {
                            player.addListener(object : Player.DefaultEventListener() {
                                override fun onPlayerStateChanged(
                                    playWhenReady: Boolean,
                                    playbackState: Int,
                                ) {
                                    // The listener is not removed, so each later move to ready
                                    // reports again, then as Muted because the volume is already
                                    // zero.
                                    if (playbackState == Player.STATE_READY) {
                                        muteAndReport(player, callback)
                                    }
                                }
                            })
                        } catch (e: Exception) {
                            ErrorLogger.logException(e)
                        }
                    }
                } else {
                    AudioTrackMuter(uncacheableParams()).mute(target, callback)
                }
            }
        }
    }

    private fun muteAndReport(player: SimpleExoPlayer, callback: ExtractorCallback) {
        reportState(callback, muteVolume(player), player.duration)
    }

    private fun muteVolume(player: SimpleExoPlayer): MuteState {
        // Returns the state before muting: volume 0.6 is set to 0 and gives UnMuted, while volume
        // 0 stays and gives Muted.
        return if (player.volume != 0f) {
            player.volume = 0f
            ErrorLogger.logDebug("Muted Mintegral Exoplayer", true)
            MuteState.UnMuted
        } else {
            MuteState.Muted
        }
    }

    private fun reportState(
        callback: ExtractorCallback,
        muteState: MuteState,
        duration: Long,
    ) {
        // wasAbleToMute is always reported as true, whether or not the volume had to change.
        callback.onPlayerInfo(
            PlayerInfo(
                initialPlaybackState = muteState,
                wasAbleToMute = true,
                duration = duration
            )
        )
    }

    override fun release() {
        cancelExtraction()
    }
}
