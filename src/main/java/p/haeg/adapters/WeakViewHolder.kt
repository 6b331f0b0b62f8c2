/*
 * Base metadata bridge that holds its view and activity through weak references. onAttach
 * processes the activity and marks the holder attached, so any activity set later is processed at
 * once.
 */
package p.haeg.adapters

import android.app.Activity
import android.view.ViewGroup
import java.lang.ref.WeakReference

internal abstract class WeakViewHolder : MetaDataBridge {
    var viewRef: WeakReference<Any?>? = null
    private var activityRef: WeakReference<Activity?>? = null
    private var attached = false

    override val state: AdType get() = AdType.UNKNOWN

    override fun getView(): Any? = viewRef?.get()

    override fun getViewGroup(): ViewGroup? = viewRef?.get() as? ViewGroup

    override fun onAttach() {
        ViewUtils.processActivity(activityRef)
        attached = true
    }

    fun getActivity(): Activity? = activityRef?.get()

    /**
     * A null activity is ignored and keeps the previous reference.
     */
    override fun setActivity(activity: Activity?) {
        activity?.let {
            activityRef = WeakReference(activity)
            if (attached) onAttach()
        }
    }

    /**
     * Detaches the hierarchy listener and resets attached, so setActivity won't call onAttach
     * until onAttach runs again.
     */
    override fun release() {
        viewRef?.let {
            (it.get() as? ViewGroup)?.setOnHierarchyChangeListener(null)
            it.clear()
        }
        activityRef?.clear()
        activityRef = null
        attached = false
    }
}
