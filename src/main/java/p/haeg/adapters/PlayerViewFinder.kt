package p.haeg.adapters

import android.app.Activity
import android.view.View
import android.view.ViewGroup

/**
 * Finds an ad's player view in an activity: the first view, depth first, whose class lies in one
 * of the given packages (the config's player view package keys).
 */
object PlayerViewFinder {
    @JvmStatic
    fun findPlayerView(activity: Activity?, packageKeys: Array<String>): View? {
        if (packageKeys.isEmpty()) return null
        return find(activity?.window?.decorView, packageKeys)
    }

    private fun find(view: View?, packageKeys: Array<String>): View? {
        view ?: return null
        if (packageKeys.any { view.javaClass.name.startsWith(it) }) return view
        return (view as? ViewGroup)?.let { group ->
            (0 until group.childCount).firstNotNullOfOrNull { find(group.getChildAt(it), packageKeys) }
        }
    }
}
