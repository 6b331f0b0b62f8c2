package p.haeg.adapters

import org.json.JSONObject

/**
 * Reads an ad's data out of a network's ad object.
 */
interface Adapter<T> {
    fun getAdJson(): JSONObject?
}
