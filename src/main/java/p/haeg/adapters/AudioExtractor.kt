package p.haeg.adapters

/**
 * Finds the player of an ad, mutes it and reports it through the callback.
 */
interface AudioExtractor {
    fun mute(target: Any?, callback: ExtractorCallback)

    /**
     * Stops any extraction still running.
     */
    fun release()
}
