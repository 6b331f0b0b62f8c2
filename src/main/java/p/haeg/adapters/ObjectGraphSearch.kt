package p.haeg.adapters

import android.view.ViewGroup
import com.appharbr.sdk.utils.CachedFieldType
import java.lang.ref.WeakReference
import java.lang.reflect.Field
import java.lang.reflect.Proxy
import java.util.Collections
import java.util.IdentityHashMap
import java.util.concurrent.atomic.AtomicReference
import java.util.function.Consumer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Finds an object of a wanted class inside an ad network's objects: the path kept for the
 * reflection id is walked first (FieldPathSearch); otherwise the object graph is searched breadth
 * first, md levels deep, through fields and containers, and the path found is kept for the id.
 */
object ObjectGraphSearch {

    private val pathProvider = AdPathProvider()

    /**
     * The first object of targetClass found within md levels of from (from itself excluded);
     * deepSearch also reads the fields declared in superclasses.
     */
    @JvmStatic
    @JvmOverloads
    fun <T> findObject(
        reflectionId: ReflectionId, targetClass: Class<T>, from: Any?, md: Int, deepSearch: Boolean = true
    ): T? = search(pathProvider, reflectionId, targetClass, from, md, deepSearch) { _, value -> targetClass.isInstance(value) }
        ?.let { targetClass.cast(it) }

    /** Same search, with nothing kept. */
    @JvmStatic
    fun <T> findInstance(targetClass: Class<T>, from: Any?, md: Int): T? =
        findObject(ReflectionId.UNCACHEABLE, targetClass, from, md)

    /**
     * Searches on a background dispatcher and hands the result, null when nothing was found, to
     * the callback on the main thread.
     */
    @JvmStatic
    fun <T> find(reflectionId: ReflectionId, targetClass: Class<T>, from: Any?, md: Int, callback: Consumer<T?>) {
        CoroutineScopeHolder.sharedScope.launch(Dispatchers.Default) {
            val result = findObject(reflectionId, targetClass, from, md)
            withContext(Dispatchers.Main) { callback.accept(result) }
        }
    }

    /** Drops the paths held in memory, so the next lookups read them again. */
    @JvmStatic
    fun release() = pathProvider.clear()

    /**
     * The kept path is tried first, then the breadth-first search; a value passes when accept
     * says so for the field it was read from. The path of a value found by the search is kept.
     */
    internal fun search(
        provider: AdPathProvider, reflectionId: ReflectionId, targetClass: Class<*>, from: Any?, md: Int,
        traverse: Boolean, searchStr: String? = null, accept: (Field?, Any) -> Boolean
    ): Any? {
        from ?: return null
        val cached = FieldPathSearch.find(reflectionId, targetClass, from, provider, searchStr, traverse)
        if (cached.isFound && cached.value != null && accept(null, cached.value)) return cached.value
        val found = searchGraph(from, md, traverse, accept) ?: return null
        provider.saveSteps(reflectionId, found.second)
        return found.first
    }

    private class Node(val value: Any, val depth: Int, val steps: List<FieldPathStep>)

    private fun searchGraph(
        from: Any, md: Int, traverse: Boolean, accept: (Field?, Any) -> Boolean
    ): Pair<Any, StepList<FieldPathStep>>? {
        val visited: MutableSet<Any> = Collections.newSetFromMap(IdentityHashMap())
        visited.add(from)
        val queue = ArrayDeque<Node>()
        queue.add(Node(from, 0, emptyList()))
        while (queue.isNotEmpty()) {
            val node = queue.removeFirst()
            if (node.depth >= md) continue
            for (field in ActivityTracker.getFields(node.value, traverse, false)) {
                val value = ActivityTracker.getFieldValue(node.value, field) ?: continue
                val regularSteps = node.steps + FieldPathStep(field.name, CachedFieldType.REGULAR, field)
                if (accept(field, value)) return value to StepList(regularSteps)
                val (type, elements) = elementsOf(value)
                if (type == CachedFieldType.REGULAR) {
                    if (!isLeaf(value) && visited.add(value)) queue.add(Node(value, node.depth + 1, regularSteps))
                    continue
                }
                val steps = node.steps + FieldPathStep(field.name, type, field)
                for (element in elements) {
                    if (element == null) continue
                    if (accept(field, element)) return element to StepList(steps)
                    if (!isLeaf(element) && visited.add(element)) queue.add(Node(element, node.depth + 1, steps))
                }
            }
        }
        return null
    }

    /** How a field value is entered, and the objects it leads to. */
    private fun elementsOf(value: Any): Pair<CachedFieldType, List<Any?>> = when (value) {
        is Collection<*> -> CachedFieldType.COLLECTION to ArrayList(value)
        is Array<*> -> CachedFieldType.OBJECT_ARRAY to value.toList()
        is Map<*, *> -> CachedFieldType.MAP_VALUE to ArrayList(value.values)
        is WeakReference<*> -> CachedFieldType.WEAKREFERENCE to listOf(value.get())
        is AtomicReference<*> -> CachedFieldType.ATOMICREFERENCE to listOf(value.get())
        is ViewGroup -> CachedFieldType.CHILD_VIEW to (0 until value.childCount).map { value.getChildAt(it) }
        else -> if (Proxy.isProxyClass(value.javaClass)) {
            CachedFieldType.PROXY to listOf(Proxy.getInvocationHandler(value))
        } else {
            CachedFieldType.REGULAR to emptyList()
        }
    }

    private fun isLeaf(value: Any): Boolean = value is CharSequence || value is Number || value is Boolean ||
            value is Char || value is Enum<*> || value is Class<*> || value is ClassLoader || value is Thread ||
            value.javaClass.isArray || value.javaClass.name.startsWith("java.lang.reflect.")
}
