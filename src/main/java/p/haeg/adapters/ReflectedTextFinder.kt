package p.haeg.adapters

import java.util.Locale

/**
 * Reads a text value out of the network's ad object.
 */
object ReflectedTextFinder {

    private val pathProvider = AdPathProvider()

    /**
     * The first String within ml levels of from that contains key, ignoring case; the result's
     * value is null when there is none. traverse also reads fields declared in superclasses.
     */
    @JvmStatic
    fun fetchValue(reflectionId: ReflectionId, from: Any?, key: String, traverse: Boolean, ml: Int): ConfigResult<String> {
        val lowerKey = key.lowercase(Locale.ROOT)
        val found = ObjectGraphSearch.search(pathProvider, reflectionId, String::class.java, from, ml, traverse, lowerKey) { _, value ->
            value is String && value.lowercase(Locale.ROOT).contains(lowerKey)
        }
        return ConfigResult(found as String?)
    }

    /** Drops the paths held in memory. */
    @JvmStatic
    fun release() = pathProvider.clear()
}
