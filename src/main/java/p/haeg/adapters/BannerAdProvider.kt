package p.haeg.adapters

/**
 * Reads a network's id for the banner object it is given (null when it finds none).
 */
fun interface BannerAdProvider {
    fun getNetworkId(banner: Any?): String?
}
