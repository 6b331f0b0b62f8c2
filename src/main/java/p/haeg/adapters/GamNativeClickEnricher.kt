package p.haeg.adapters

import android.text.TextUtils
import com.appharbr.sdk.engine.AdSdk
import com.appharbr.sdk.engine.adformat.AdFormat
import kotlinx.coroutines.CoroutineDispatcher
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Enricher for GAM Native clicks.
 * Will inject click through urls where needed.
 *
 * @param coroutineDispatcher the coroutine context to run the enriching job in
 */
class GamNativeClickEnricher(
    coroutineDispatcher: CoroutineDispatcher = kotlinx.coroutines.Dispatchers.Default
) : DataEnricherTask(coroutineDispatcher), Enricher {
    private var nativeConfig: GamNativeConfig

    init {
        nativeConfig = AdNetworkRegistry.getInstance()
            .getConfig(AdSdk.GAM, AdFormat.NATIVE) as GamNativeConfig
    }

    override fun enrich(params: AdParams, dataEnricherCallback: DataEnricherCallback) {
        enrich(
            params, dataEnricherCallback,
            EnricherKey.CONTENT to { injectClickThroughUrl(params.json) }
        )
    }

    private fun injectClickThroughUrl(jsonData: JSONObject?): JSONObject? {
        if (jsonData == null) return null

        try {
            // Only video natives are changed; any other payload is returned as it came.
            if (!jsonData.has("video")) return jsonData

            if (!jsonData.has("tracking_urls_and_actions")) return jsonData

            if (!jsonData.getJSONObject("tracking_urls_and_actions")
                    .has("click_actions")
            ) return jsonData

            val clickActionArray = jsonData.getJSONObject("tracking_urls_and_actions")
                .getJSONArray("click_actions")

            if (clickActionArray.length() < 1) return jsonData

            var clickAction = JSONObject()
            var clickUrl: String? = null

            // An action whose type equals nativeConfig.clickType wins at once; otherwise the last
            // action with a url supplies clickUrl, and clickAction is the action that supplied it.
            for (i in 0 until clickActionArray.length()) {
                val action = clickActionArray.getJSONObject(i)

                if (!action.has("url")) continue

                clickAction = action

                val type = clickAction.optInt("type", 0)

                if (type == nativeConfig.clickType) {
                    clickUrl = clickAction.optString("url")

                    break
                }

                clickUrl = clickAction.optString("url")
            }

            if (TextUtils.isEmpty(clickUrl)) return jsonData

            // click_actions is cut down to the single action that supplied clickUrl.
            jsonData.getJSONObject("tracking_urls_and_actions").put(
                "click_actions",
                JSONArray().put(clickAction)
            )

            val video = jsonData.getJSONObject("video")

            if (!video.has("vast_xml")) return jsonData

            val vastXml = video.getString("vast_xml")

            // An existing ClickThrough is kept and never overwritten.
            if (vastXml.contains("<ClickThrough")) return jsonData

            // If VideoClicks is present, the ClickThrough goes just before its first closing tag;
            // the rest of the XML follows unchanged.
            if (vastXml.contains("<VideoClicks>")) {
                val segments = vastXml.split("</VideoClicks>", limit = 2)

                // Without a closing VideoClicks tag there is nowhere to insert the click
                if (segments.size < 2) return jsonData

                val vastXmlBuilder = StringBuilder(segments[0])
                    .append("<ClickThrough><![CDATA[")
                    .append(clickUrl)
                    .append("]]></ClickThrough>")
                    .append("</VideoClicks>")
                    .append(segments[1])

                jsonData.getJSONObject("video")
                    .put("vast_xml", vastXmlBuilder.toString())

                return jsonData
            }

            // Without VideoClicks, a new block holding the ClickThrough is placed just before the
            // first closing Linear tag.
            val segments = vastXml.split("</Linear>", limit = 2)

            // Without a closing Linear tag there is nowhere to insert the click
            if (segments.size < 2) return jsonData

            val vastXmlBuilder = StringBuilder(segments[0])
                .append("<VideoClicks>")
                .append("<ClickThrough><![CDATA[")
                .append(clickUrl)
                .append("]]></ClickThrough>")
                .append("</VideoClicks>")
                .append("</Linear>")
                .append(segments[1])

            jsonData.getJSONObject("video")
                .put("vast_xml", vastXmlBuilder.toString())

        } catch (e: JSONException) {
            // On a JSON error the payload is still returned, keeping any edits already made, such
            // as the trimmed click_actions.
            e.reportError()
        }

        return jsonData
    }
}
