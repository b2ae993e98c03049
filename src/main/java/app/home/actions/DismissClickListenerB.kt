/*
 * Click listener that dismisses the dialog held in the shared reference when clicked, and ignores
 * the click when it is null.
 */
package app.home.actions

import android.view.View
import app.dialog.CustomDialog
import kotlin.jvm.internal.Ref

class DismissClickListenerB(
    private val dialogRef: Ref.ObjectRef<CustomDialog?>
) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialogRef.element?.dismiss()
    }
}
