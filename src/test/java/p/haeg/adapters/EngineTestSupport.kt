/*
 * Provides the set-up calls the engine tests share. start gives the SDK the Robolectric
 * application and an api key, backend stores the base URL under EndPointManager.BASE_URL_KEY, and
 * the store helpers write raw config files into AHStorage. Tests call start first, then store a
 * config and load it into the matching service before using it.
 */
package p.haeg.adapters

import com.appharbr.sdk.engine.AppHarbr
import com.appharbr.sdk.storage.AHStorage
import org.json.JSONArray
import org.json.JSONObject
import org.robolectric.RuntimeEnvironment

/** Shared set-up of the engine tests: the SDK's context, api key, backend and stored configs. */
object EngineTestSupport {
    fun start() {
        AppHarbr.setContext(RuntimeEnvironment.getApplication())
        SdkInfo.apiKey = "test-key"
    }

    fun backend(baseUrl: String) = AHStorage.getInstance().putString(EndPointManager.BASE_URL_KEY, baseUrl)

    /** 13 top-level keys, so it counts as data. */
    fun sdkConfig(): JSONObject = JSONObject()
        .put("adSdks", JSONObject().put("admob", JSONObject().put("rewardedinterstitial", JSONObject()
            .put("adpc", JSONObject().put("initialDelayMS", 10).put("timeoutMS", 900).put("delayMultiplayer", 7))
            .put("wv", JSONObject().put("md", 5).put("amd", JSONObject().put("max", 9))))))
        .put("f", JSONObject().put("ana", JSONObject().put("e", true).put("mna", 50)))
        .put("w_s", JSONObject().put("c", JSONObject().put("level", 2)))
        .put("adSupport", JSONObject().put("admob", JSONArray()
            .put(JSONObject().put("sdk_ver", "2.12.1").put("ad_ver", "20.0.0"))
            .put(JSONObject().put("sdk_ver", "2.12.1").put("ad_ver", "21.4.0"))))
        .apply { for (i in 1..9) put("k$i", i) }

    /**
     * sdk_c.json is also the path ConfigServicesTest serves. Because sdkConfig builds a fresh
     * object on each call, a test can put a different adSdks into it without affecting other
     * tests.
     */
    fun storeSdkConfig(config: JSONObject = sdkConfig()) =
        AHStorage.getInstance().saveRawData("sdk_c.json", config.toString(), "ge_sdk_c_exist", "sdk_c_last_update")

    fun storeBlocklist(blocklist: JSONObject) =
        AHStorage.getInstance().saveRawData("bl_ge.txt", blocklist.toString(), "ge_bl_exist", "bl_last_update")
}
