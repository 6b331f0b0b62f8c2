/*
 * Mutes an ad's MediaPlayer once it is found inside the ad object and reports the player's
 * duration; when no MediaPlayer is found, it hands the ad to AudioTrackMuter.
 */
package p.haeg.adapters

import android.media.MediaPlayer

class MediaPlayerMuter(playerMuterParams: PlayerMuterParams) : BasePlayerExtractor(playerMuterParams), AudioExtractor {

    override fun mute(ad: Any?, callback: ExtractorCallback) {
        if (!AutoPlayState.isEnabled()) return
        if(ad == null)  return
        extractPlayer(MediaPlayer::class.java, ad) { player ->

            when {
                // A player that is already playing is muted at once; one that is found but not
                // playing is muted when its first video frame renders.
                player?.isPlaying == true -> {
                    muteMediaPlayer(player)
                    reportDuration(callback, player.duration)
                }
                player != null -> {
                    player.setOnInfoListener { mediaPlayer, what, _ ->

                        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                            muteMediaPlayer(mediaPlayer)
                            reportDuration(callback, mediaPlayer.duration)
                        }
                        // Returning false marks the info event as not handled.
                        false
                    }
                }
                else -> {
                    AudioTrackMuter(
                        playerMuterParams
                    ).mute(ad, callback)
                }
            }
        }
    }

    private fun muteMediaPlayer(player: MediaPlayer?) {
        player?.setVolume(0f, 0f)
        ErrorLogger.log("Muted MediaPlayer", true)
    }

    private fun reportDuration(callback: ExtractorCallback, duration: Int) {
        // The duration is the player's millisecond value, widened to Long.
        callback.onPlayerInfo(PlayerInfo(MuteState.Unknown, true, duration.toLong()))
    }

    override fun release() {
        cancelExtraction()
    }

}
