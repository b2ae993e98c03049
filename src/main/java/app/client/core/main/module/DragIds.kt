/*
 * Exposes two R.id values as static Java fields for view lookups.
 */
package app.client.core.main.module

import wifisecurity.ufovpn.android.R

/** View ids of the drag panel: the draggable root and the scrim behind it. */
object DragIds {
    @JvmField val drag_root = R.id.drag_root
    @JvmField val bg = R.id.bg
}
