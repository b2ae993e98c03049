/*
 * Click listener that dismisses whatever dialog the shared ref holds at click time; an empty ref
 * does nothing.
 */
package calbevex.free.unblock.proxy.vpn.home.ui

import android.view.View
import app.dialog.CustomDialog
import kotlin.jvm.internal.Ref

class DismissDialogListener
/**
 * DismissDialogListener construct, set dialog ref
 * @param dialogValue
 */
(val dialogValue: Ref.ObjectRef<CustomDialog?>) : View.OnClickListener {

    override fun onClick(view: View) {
        dialogValue.element?.dismiss()
    }
}
