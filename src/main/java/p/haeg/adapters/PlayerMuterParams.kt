/*
 * Groups the SDK, ad format, coroutine scope, reflection id and dispatchers passed together;
 * extraction defaults to Default, callbacks to Main, and reflectionId is the only field that can
 * be reassigned.
 */
package p.haeg.adapters

import com.appharbr.sdk.engine.AdSdk
import com.appharbr.sdk.engine.adformat.AdFormat
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

data class PlayerMuterParams(
    val adSdk: AdSdk,
    val adFormat: AdFormat,
    val adDataType: AdDataType = AdDataType.UNKNOWN,
    val coroutineScope: CoroutineScope,
    var reflectionId: ReflectionId,
    val playerExtractorDispatcher: CoroutineDispatcher = Dispatchers.Default,
    val callbackDispatcher: CoroutineDispatcher = Dispatchers.Main,
    val sharedPrefKeyForStats: String?
)
