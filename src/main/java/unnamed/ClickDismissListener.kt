/*
 * A click listener that runs one action and then dismisses the dialog held in ref. Kind 0 invokes
 * target as a no-argument function, kind 1 starts PurchaseActivity from target as a
 * ChooseActivity, and any other kind throws NullPointerException. The dialog is read from ref at
 * click time, so ref can be filled after the listener is built, and a null element skips the
 * dismiss.
 */
package unnamed

import android.app.Dialog
import android.content.Intent
import app.dialog.CustomDialog
import calbevex.free.unblock.proxy.vpn.location.ui.ChooseActivity
import calbevex.free.unblock.proxy.vpn.newpurchase.ui.PurchaseActivity

class ClickDismissListener(private val kind: Int, private val target: Any, private val ref: kotlin.jvm.internal.Ref.ObjectRef<Dialog>) : android.view.View.OnClickListener {
    override fun onClick(p0: android.view.View?) {
        when(kind) {
            0 -> {
                (target as kotlin.jvm.functions.Function0<Unit>)()
                val dl = ref.element
                if(dl != null) {
                    (dl as CustomDialog).dismiss()
                }
            }
            1 -> {
                val target = target as ChooseActivity
                target.startActivity(Intent(target, PurchaseActivity::class.java))
                val dl = ref.element
                if(dl != null) {
                    (dl as CustomDialog).dismiss()
                }
            }
            else -> throw NullPointerException()
        }
    }
}
