/*
 * Click listener that opens PurchaseActivity from the choose screen, then dismisses the dialog
 * held in the shared reference if one has been set.
 */
package app.choose.listener

import android.content.Intent
import android.view.View
import kotlin.jvm.internal.Ref
import app.dialog.CustomDialog
import calbevex.free.unblock.proxy.vpn.location.ui.ChooseActivity
import calbevex.free.unblock.proxy.vpn.newpurchase.ui.PurchaseActivity

class OpenPurchaseClick(
    private val activity: ChooseActivity,
    private val dialogRef: Ref.ObjectRef<CustomDialog?>
) : View.OnClickListener {

    override fun onClick(view: View) {
        activity.startActivity(Intent(activity, PurchaseActivity::class.java))
        dialogRef.element?.let { it.dismiss() }
    }
}
