/*
 * Enriches ad params by rewriting local file URLs in the tag and the HTML, passing the given
 * dispatcher (Default if none) to DataEnricherTask.
 */
package p.haeg.adapters

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

internal class WebDataEnricher(coroutineDispatcher: CoroutineDispatcher = Dispatchers.Default) : DataEnricherTask(coroutineDispatcher), Enricher {
    override fun enrich(params: AdParams, dataEnricherCallback: DataEnricherCallback) {
        enrich(params, dataEnricherCallback,
            EnricherKey.TAG to { rewriteFileUrls(params.tag) },
            EnricherKey.HTML to { rewriteFileUrls(params.html) },
        )
    }

    companion object {
        // Rewrites local file URLs to the mobile-sdk-file scheme.
        fun rewriteFileUrls(content: String?): String? =
            content?.replace(Regex("file:///[\\w\\d./_-]+\\.")) { matchResult ->
                matchResult.value.replace("file:///", "mobile-sdk-file://")
            }
    }
}
