package p.haeg.adapters

/**
 * Endpoint for one config, plus the file and preference keys used to cache it.
 */
internal class ConfigServiceParams(
    val fileNameToCache: String,
    val configEndPoint: ConfigEndPoint<Any>,
    val lastCachingTimePrefKey: String,
    val existencePrefKey: String,
) {
    init {
        // The config is fetched from the backend's path of its cache file name.
        configEndPoint.path = fileNameToCache
    }
}
