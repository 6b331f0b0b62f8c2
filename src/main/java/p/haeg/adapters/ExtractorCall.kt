/*
 * Holds everything one extraction needs, fixed at construction; the source object is held only
 * weakly, so it may already be collected when the reference is read.
 */
package p.haeg.adapters

import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

class ExtractorCall(
    val coroutineScope: CoroutineScope,
    val extractorDispatcher: CoroutineDispatcher,
    val callbackDispatcher: CoroutineDispatcher,
    val reflectionId: ReflectionId,
    val sourceRef: WeakReference<Any?>,
    val position: Int,
    val jsWrapperFlow: JsWrapperFlow,
    val adNetworkClass: Class<out Any>,
    val functionName: String
) {
    /**
     * Shorter form that runs both extraction and callback on Dispatchers.Default and wraps from in
     * a WeakReference, so holding the call does not keep the source alive.
     */
    constructor(
        coroutineScope: CoroutineScope,
        reflectionId: ReflectionId,
        from: Any,
        position: Int,
        jsWrapperFlow: JsWrapperFlow,
        adNetworkClass: Class<out Any>,
        functionName: String
    ) : this(
        coroutineScope,
        Dispatchers.Default,
        Dispatchers.Default,
        reflectionId,
        WeakReference(from),
        position,
        jsWrapperFlow,
        adNetworkClass,
        functionName
    )
}
