package p.haeg.adapters

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import org.json.JSONObject

class EnricherImpl(
    coroutineDispatcher: CoroutineDispatcher = Dispatchers.Default
) : DataEnricherTask(coroutineDispatcher), Enricher {

    override fun enrich(
        params: AdParams,
        dataEnricherCallback: DataEnricherCallback
    ) {
        enrich(
            param = params,
            dataEnricherCallback = dataEnricherCallback,
            EnricherKey.CONTENT to { removeHtmlResources(params.json) }
        )
    }

    private fun removeHtmlResources(json: JSONObject?): JSONObject? {
        // Edits and returns the same object. The lazy match removes each block separately, also
        // blocks that span lines. A missing key becomes "".
        return json?.put("ge_vast_content", json.optString("ge_vast_content").replace(
            "<HTMLResource>.*?</HTMLResource>".toRegex(RegexOption.DOT_MATCHES_ALL), ""
        ))
    }
}
