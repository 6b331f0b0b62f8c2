package p.haeg.adapters

/**
 * The auto play sound state: whether the sdk config has the auto-play-sound feature on, which lets
 * the muters mute ads' players and report the ones that played with sound. Read again on refresh,
 * once the configs are loaded.
 */
object AutoPlayState {
    @Volatile
    private var enabled = false

    @JvmStatic
    fun refresh() {
        enabled = AhConfig.sdkConfigStore.isAutoPlaySoundEnabled()
    }

    @JvmStatic
    fun getState(): Boolean = enabled

    @JvmStatic
    fun isEnabled(): Boolean = enabled
}
