/*
 * Holds eight ReflectionId values as one data class, so they are passed, compared and copied
 * together as a single value.
 */
package p.haeg.adapters

data class FyberReflectionIds(
    val inneractiveAdSpotManager: ReflectionId,
    val cid: ReflectionId,
    val inneractiveFullscreenUnitController: ReflectionId,
    val fullscreenUnitControllerString: ReflectionId,
    val inneractiveAdSpotString: ReflectionId,
    val vastTag: ReflectionId,
    val vastEscapedTag: ReflectionId,
    val htmlViewTag: ReflectionId
)
