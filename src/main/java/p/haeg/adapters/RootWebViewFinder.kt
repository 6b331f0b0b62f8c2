package p.haeg.adapters

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView

/** Finds the first WebView in a view hierarchy, depth first. */
object RootWebViewFinder {
    @JvmStatic
    fun find(root: View?): WebView? = when (root) {
        is WebView -> root
        is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { find(root.getChildAt(it)) }
        else -> null
    }
}
