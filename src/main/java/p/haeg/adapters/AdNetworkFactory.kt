package p.haeg.adapters

/**
 * Builds the handler of a network whose ad class depends on what the loaded ad holds.
 */
internal fun interface AdNetworkFactory {
    fun createAd(adSession: AdViewSession): AdNetworkHandler
}
