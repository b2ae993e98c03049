/*
 * Click listener whose kind selects the dialog to close. Kind 0 dismisses a DeleteDialog's dialog,
 * and kinds 1 and 2 dismiss the CustomDialog held in a captured Ref.ObjectRef, doing nothing when
 * it is null. Any other kind throws.
 */
package unnamed

import android.view.View
import app.client.vpn.main.core.base.DeleteDialog
import app.dialog.CustomDialog
import kotlin.jvm.internal.Ref

class DialogButtonListener(
        val kind: Int,
        val holder: Any
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> (holder as DeleteDialog).dialog.dismiss()
            1 -> ((holder as Ref.ObjectRef<*>).element as CustomDialog?)?.dismiss()
            2 -> ((holder as Ref.ObjectRef<*>).element as CustomDialog?)?.dismiss()
            else -> throw NullPointerException()
        }
    }
}
