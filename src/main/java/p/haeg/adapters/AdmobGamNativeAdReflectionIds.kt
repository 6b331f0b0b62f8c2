/*
 * Holds the reflection ids for one native ad; only the JSON id is required.
 */
package p.haeg.adapters

data class AdmobGamNativeAdReflectionIds(
    val jsonReflectionId: ReflectionId,
    val objectReflectionId: ReflectionId?,
    val customObjectReflectionId: ReflectionId?,
) {
    constructor(jsonReflectionId: ReflectionId) : this(jsonReflectionId, null, null)
}
