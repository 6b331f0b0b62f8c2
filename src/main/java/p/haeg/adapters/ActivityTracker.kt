package p.haeg.adapters

import android.app.Activity
import java.lang.reflect.Field
import java.lang.reflect.Modifier

/**
 * Reflection access to fields, and the activity on top, read from the process's ActivityThread
 * records, so nothing has to be registered to know it.
 */
object ActivityTracker {

    /**
     * The resumed activity that is not finishing; null when there is none.
     */
    @JvmStatic
    fun getCurrentActivity(): Activity? = try {
        val activityThreadClass = Class.forName("android.app.ActivityThread")
        val activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null)
        val records = getFieldValue(activityThread, findField(activityThreadClass, "mActivities")) as? Map<*, *>
        records?.values?.mapNotNull { record ->
            record?.let { getFieldValue(it, findField(it.javaClass, "activity")) as? Activity }
        }?.lastOrNull { activity ->
            !activity.isFinishing && getFieldValue(activity, findField(Activity::class.java, "mResumed")) == true
        }
    } catch (e: Exception) {
        ErrorLogger.logError("Can not read the current activity: $e", true)
        null
    }

    /**
     * The fields of the target's class, with those of its superclasses when traverse is set;
     * static fields only when includeStatic is set. Fields that cannot be opened are left out.
     */
    @JvmStatic
    fun getFields(target: Any?, traverse: Boolean, includeStatic: Boolean): List<Field> {
        val fields = ArrayList<Field>()
        var cls: Class<*>? = target?.javaClass
        while (cls != null && cls != Any::class.java) {
            for (field in cls.declaredFields) {
                if (!includeStatic && Modifier.isStatic(field.modifiers)) continue
                if (runCatching { field.isAccessible = true }.isSuccess) fields.add(field)
            }
            cls = if (traverse) cls.superclass else null
        }
        return fields
    }

    /**
     * Null for a null target or field, or when the field cannot be read from the target.
     */
    @JvmStatic
    fun getFieldValue(target: Any?, field: Field?): Any? {
        if (target == null || field == null) return null
        return try {
            field.isAccessible = true
            field.get(target)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * The field with this name in the class or its superclasses.
     */
    @JvmStatic
    fun findField(cls: Class<*>, name: String): Field? {
        var current: Class<*>? = cls
        while (current != null) {
            current.declaredFields.firstOrNull { it.name == name }?.let { return it }
            current = current.superclass
        }
        return null
    }

    /**
     * The first field, in the class or its superclasses, whose type has this simple name.
     */
    @JvmStatic
    fun findFieldByTypeName(cls: Class<*>, typeName: String): Field? {
        var current: Class<*>? = cls
        while (current != null) {
            current.declaredFields.firstOrNull { it.type.simpleName == typeName }?.let { return it }
            current = current.superclass
        }
        return null
    }
}
