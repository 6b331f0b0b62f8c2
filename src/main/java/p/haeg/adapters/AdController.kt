package p.haeg.adapters

import android.app.Activity
import org.json.JSONObject

/**
 * Reads a full-screen ad's data from the activity it shows in (held weakly as the view): the extras
 * the activity was started with, and the placement among them.
 */
internal open class AdController : WeakViewHolder(), DataHolder<JSONObject> {

    /** The ad activity's start extras as JSON; null while no activity is held. */
    override fun getData(): JSONObject? {
        val extras = (getView() as? Activity)?.intent?.extras ?: return null
        return JSONObject().apply {
            @Suppress("DEPRECATION")
            extras.keySet().forEach { key -> put(key, extras.get(key)?.toString()) }
        }
    }

    /** The ad's id: its placement, empty when none is known. */
    fun resolveId(activity: Activity?): String = getPlacement(activity).orEmpty()

    /** The value of the activity's first start extra whose name holds "placement". */
    fun getPlacement(activity: Activity?): String? {
        val extras = activity?.intent?.extras ?: return null
        @Suppress("DEPRECATION")
        return extras.keySet().firstOrNull { it.contains("placement", ignoreCase = true) }?.let { extras.get(it)?.toString() }
    }

    fun getAdType(): AdType = state

    /** Forgets the activity; the ad has left it. */
    fun onDetach() {
        viewRef?.clear()
    }
}
