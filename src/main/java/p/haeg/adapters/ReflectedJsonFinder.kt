package p.haeg.adapters

import org.json.JSONObject

/**
 * Reads an ad's JSON data out of the network's ad object.
 */
object ReflectedJsonFinder {

    private val pathProvider = AdPathProvider()

    /**
     * The first JSON object (a JSONObject, or a String holding one) within md levels of from that
     * is held by the member named me (any member when me is empty) and has every key; null when
     * there is none.
     */
    @JvmStatic
    fun fetchJson(reflectionId: ReflectionId, from: Any?, me: String?, keys: List<String>?, md: Int): JSONObject? {
        val found = ObjectGraphSearch.search(pathProvider, reflectionId, Any::class.java, from, md, true) { field, value ->
            (field == null || me.isNullOrEmpty() || field.name == me) &&
                    toJson(value)?.let { json -> keys.orEmpty().all { json.has(it) } } == true
        }
        return found?.let { toJson(it) }
    }

    private fun toJson(value: Any): JSONObject? = when (value) {
        is JSONObject -> value
        is String -> value.trim().takeIf { it.startsWith("{") }?.let { runCatching { JSONObject(it) }.getOrNull() }
        else -> null
    }

    /** Drops the paths held in memory. */
    @JvmStatic
    fun release() = pathProvider.clear()
}
