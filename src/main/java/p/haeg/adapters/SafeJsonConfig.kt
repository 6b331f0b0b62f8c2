/*
 * Wraps a BaseJsonConfig so every read is synchronized on the wrapper instance. Each getter
 * fetches baseJsonConfig.json anew and falls back to a default when the key is missing or its
 * value can't be coerced, so callers never get null.
 */
package p.haeg.adapters

import org.json.JSONArray
import org.json.JSONObject

class SafeJsonConfig(val baseJsonConfig: BaseJsonConfig) {

    @get:Synchronized
    val json: JSONObject
        get() = baseJsonConfig.json

    @Synchronized
    fun getArray(key: String): JSONArray {
        // A missing or non-array value yields a new empty array, not one stored in the config.
        return json.optJSONArray(key) ?: JSONArray()
    }

    @Synchronized
    fun getObject(key: String): JSONObject {
        return json.optJSONObject(key) ?: JSONObject()
    }

    @Synchronized
    fun getNumber(key: String): Long {
        // Numeric strings are coerced, so "12" reads as 12; anything else gives 0.
        return json.optLong(key, 0)
    }

    @Synchronized
    fun getString(key: String): String {
        return json.optString(key, "")
    }

    @Synchronized
    fun getBooleanData(key: String): Boolean {
        return json.optBoolean(key, false)
    }

    @Synchronized
    fun getDouble(key: String): Double {
        return json.optDouble(key, 0.0)
    }

    @Synchronized
    fun getInt(key: String,default: Int): Int {
        return json.optInt(key, default)
    }

    @Synchronized
    fun getLong(key: String, default: Long): Long {
        return json.optLong(key, default)
    }

    @Synchronized
    fun getString(key: String, default: String): String {
        return json.optString(key, default)
    }
}
