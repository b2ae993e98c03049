/*
 * Picks its action from the kind fixed at construction and casts target only inside that branch. A
 * kind-16 listener whose target is not a DragPanelLayout therefore fails with ClassCastException
 * when clicked.
 */
package unnamed

import android.view.View
import calbevex.free.unblock.proxy.vpn.home.view.DragPanelLayout

/** Click on the drag panel's collapse icon: kind 16 collapses the panel; other kinds throw. */
class CollapseClickListener(private val kind: Int, private val target: Any) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            16 -> (target as DragPanelLayout).collapse()
            else -> throw NullPointerException()
        }
    }
}
