/*
 * Click listener that dismisses the CustomDialog held in a captured Ref.ObjectRef and then runs a
 * no-argument callback. Kinds 0 to 2 behave identically, kind 3 also logs a click event, and any
 * other kind throws NullPointerException.
 */
package unnamed

import android.view.View
import app.dialog.CustomDialog
import analytics.EventTracker as EventReporter
import kotlin.jvm.internal.Ref

class DismissAndRunListener(
        val kind: Int,
        val dialogRef: Any,
        val callback: Any
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> ((dialogRef as Ref.ObjectRef<*>).element as CustomDialog?).apply {
                // Only the dismiss is guarded by this?, so the callback still runs when the ref
                // holds null.
                this?.dismiss()
                (callback as () -> Unit)()
            }
            1 -> ((dialogRef as Ref.ObjectRef<*>).element as CustomDialog?).apply {
                this?.dismiss()
                (callback as () -> Unit)()
            }
            2 -> ((dialogRef as Ref.ObjectRef<*>).element as CustomDialog?).apply {
                this?.dismiss()
                (callback as () -> Unit)()
            }
            3 -> ((dialogRef as Ref.ObjectRef<*>).element as CustomDialog?).apply {
                this?.dismiss()
                (callback as () -> Unit)()
                // The event is logged after the callback, so it is skipped if the callback throws.
                EventReporter.getInstance().logEvent("notime_video_0_click_smart")
            }
            else -> throw NullPointerException()
        }
    }
}
