package p.haeg.adapters

import com.appharbr.sdk.storage.AHStorage
import com.appharbr.sdk.utils.CachedFieldType
import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap

/**
 * Keeps the field path found for each reflection id, in memory and, by field names, in storage,
 * so a later lookup (also after a restart) walks the known path before searching again.
 * UNCACHEABLE ids are never kept.
 */
class AdPathProvider {
    private val paths = ConcurrentHashMap<ReflectionId, StepList<FieldPathStep>>()

    fun getSteps(reflectionId: ReflectionId): StepList<FieldPathStep>? {
        if (reflectionId == ReflectionId.UNCACHEABLE) return null
        paths[reflectionId]?.let { return it }
        val stored = runCatching { AHStorage.getInstance().getString(storageKey(reflectionId), null) }.getOrNull()
            ?: return null
        return try {
            val array = JSONArray(stored)
            val steps = StepList<FieldPathStep>()
            for (i in 0 until array.length()) {
                val step = array.getJSONObject(i)
                steps.add(FieldPathStep(step.getString("n"), CachedFieldType.valueOf(step.getString("t"))))
            }
            steps.also { paths[reflectionId] = it }
        } catch (e: Exception) {
            ErrorLogger.logException(e)
            null
        }
    }

    fun saveSteps(reflectionId: ReflectionId, steps: StepList<FieldPathStep>) {
        if (reflectionId == ReflectionId.UNCACHEABLE || steps.isEmpty()) return
        paths[reflectionId] = steps
        val array = JSONArray()
        steps.forEach { array.put(JSONObject().put("n", it.name).put("t", it.type.name)) }
        runCatching { AHStorage.getInstance().putString(storageKey(reflectionId), array.toString()) }
    }

    /** Drops the paths held in memory; stored paths are read again on next use. */
    fun clear() = paths.clear()

    private fun storageKey(reflectionId: ReflectionId) = "reflection_path_$reflectionId"
}
