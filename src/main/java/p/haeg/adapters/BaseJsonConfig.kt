package p.haeg.adapters

import org.json.JSONObject

/**
 * A config held as a JSON object. [json] is what [SafeJsonConfig] reads: the [rootJson], which by
 * default is [getConfig].
 */
interface BaseJsonConfig {

    val json: JSONObject
        get() = rootJson

    val rootJson: JSONObject
        get() = getConfig()

    fun getConfig(): JSONObject = JSONObject()

    val isEnabled: Boolean
        get() = true

    /**
     * How often the config is fetched again while the SDK runs, in ms; 0 means never.
     */
    val delayTime: Long
        get() = getCacheTtl()

    fun getCacheTtl(): Long = 0L

    fun onConfigUpdated() {}
}
