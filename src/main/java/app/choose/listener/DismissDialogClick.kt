/*
 * Click listener that dismisses whatever dialog the shared reference holds at click time, doing
 * nothing while it is null.
 */
package app.choose.listener

import android.view.View
import app.dialog.CustomDialog
import kotlin.jvm.internal.Ref

class DismissDialogClick(
    private val dialogRef: Ref.ObjectRef<CustomDialog?>
) : View.OnClickListener {

    override fun onClick(view: View) {
        dialogRef.element?.dismiss()
    }
}
