/*
 * Click listener that, for kind 0 or 1, dismisses the CustomDialog in a captured Ref.ObjectRef if
 * one is set, and throws NullPointerException for any other kind.
 */
package unnamed

import android.view.View
import app.dialog.CustomDialog
import kotlin.jvm.internal.Ref

class DismissDialogListener(
        val kind: Int,
        val ref: Any
) : View.OnClickListener {
    override fun onClick(view: View) {
        if (kind == 0 || kind == 1) {
            ((ref as Ref.ObjectRef<*>).element as CustomDialog?).apply {
                this?.dismiss()
            }
        } else {
            throw NullPointerException()
        }
    }
}
