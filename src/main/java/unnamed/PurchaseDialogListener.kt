/*
 * Click listener that leaves a dialog for another screen. Kind 0 navigates through navigateMain
 * from MainActivity, and kind 1 starts PurchaseActivity. Both then dismiss the CustomDialog held
 * in the captured Ref.ObjectRef, and any other kind throws NullPointerException.
 */
package unnamed

import android.content.Intent
import android.view.View
import app.dialog.CustomDialog
import app.support.device.AppUtils as ViewHelper
import kotlin.jvm.internal.Ref
import calbevex.free.unblock.proxy.vpn.home.ui.MainActivity
import calbevex.free.unblock.proxy.vpn.newpurchase.ui.PurchaseActivity

class PurchaseDialogListener(
        val kind: Int,
        val host: Any,
        val dialogRef: Any
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                // The dismiss sits in apply on navigateMain's result, so it runs only after
                // navigateMain returns.
                ViewHelper.navigateMain(host as MainActivity, 0, true, 3, null).apply {
                    ((dialogRef as Ref.ObjectRef<*>).element as CustomDialog?)?.dismiss()
                }
            }
            1 -> {
                (host as MainActivity).apply {
                    // The purchase screen is started before the dialog is dismissed. A null ref
                    // skips the dismiss but not the navigation.
                    startActivity(Intent(this, PurchaseActivity::class.java))
                    ((dialogRef as Ref.ObjectRef<*>).element as CustomDialog?)?.dismiss()
                }
            }
            else -> throw NullPointerException()
        }
    }
}
