package p.haeg.adapters

/**
 * Told what a muter found about the player it reached.
 */
interface ExtractorCallback {
    fun onPlayerInfo(playerInfo: PlayerInfo)
}
