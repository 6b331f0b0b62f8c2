/*
 * A single-method callback that receives AdParams and can be written as a Kotlin lambda.
 */
package p.haeg.adapters

fun interface DataEnricherCallback {
    fun onEnriched(params: AdParams)
}
