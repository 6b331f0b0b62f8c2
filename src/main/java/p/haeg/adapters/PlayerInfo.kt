/*
 * Holds player results; duration defaults to -1, videoUrl to null.
 */
package p.haeg.adapters

data class PlayerInfo(
    val initialPlaybackState: MuteState,
    val wasAbleToMute: Boolean,
    val duration: Long = -1,
    val videoUrl: String? = null,
)
