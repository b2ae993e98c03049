/*
 * Click listener that dismisses whatever dialog the shared reference holds at click time; a null
 * element does nothing.
 */
package app.home.actions

import android.view.View
import app.dialog.CustomDialog
import kotlin.jvm.internal.Ref

class DismissClickListener(
    private val dialogRef: Ref.ObjectRef<CustomDialog?>
) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialogRef.element?.dismiss()
    }
}
