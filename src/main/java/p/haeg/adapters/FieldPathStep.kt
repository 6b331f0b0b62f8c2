package p.haeg.adapters

import com.appharbr.sdk.utils.CachedFieldType
import java.lang.reflect.Field

/**
 * One step of a reflection path: the field to read, by name, and how its value is entered.
 * A step whose Field is known is terminal and is read directly; a step known only by name (a
 * path loaded from storage) is matched by name on the live object and then keeps that Field.
 */
class FieldPathStep(val name: String, val type: CachedFieldType, knownField: Field? = null) {

    var field: Field? = knownField
        private set

    val isTerminal: Boolean
        get() = this.field != null

    fun matches(field: Field): Boolean = field.name == name

    fun select(field: Field) {
        this.field = field
    }
}

/** The steps of one reflection path, first step first. */
class StepList<T> : ArrayList<T> {
    constructor() : super()
    constructor(steps: Collection<T>) : super(steps)
}

/**
 * The outcome of a path walk: whether a value of the wanted class was found, and that value (or
 * the object the walk started from when not found), with the containers passed on the way.
 */
class SearchResult(val isFound: Boolean, val reflectionId: ReflectionId, val value: Any?) {
    val pathSteps: MutableList<Any> = ArrayList()

    fun addPathStep(step: Any) {
        pathSteps.add(step)
    }
}
