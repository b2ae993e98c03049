/*
 * Exposes one Dialog property so callers can reach the owner's dialog.
 */
package app.client.vpn.main.core.base

import android.app.Dialog

/** Holder of a dialog that a button closes. */
interface DeleteDialog {
    val dialog: Dialog
}
