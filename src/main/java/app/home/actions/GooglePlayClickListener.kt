/*
 * Click handler that closes the held dialog and then routes to purchasing. When Google Play
 * services report success and the Play Store package is installed, it starts PurchaseActivity.
 * Otherwise it shows a confirm-only TipDialog with the no-Google message, but only while the
 * activity is alive.
 */
package app.home.actions

import app.account.status.EmptyDialogListener
import android.content.Intent
import android.view.View
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import app.dialog.CustomDialog
import app.dialog.TipDialog
import kotlin.jvm.internal.Ref
import calbevex.free.unblock.proxy.vpn.base.CalbeVex
import calbevex.free.unblock.proxy.vpn.home.ui.MainActivity
import calbevex.free.unblock.proxy.vpn.newpurchase.ui.PurchaseActivity
import wifisecurity.ufovpn.android.R

class GooglePlayClickListener(
    private val activity: MainActivity,
    private val dialogRef: Ref.ObjectRef<CustomDialog?>
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The held dialog is dismissed first on both paths, so the tip dialog or purchase screen
        // never opens on top of it.
        dialogRef.element?.dismiss()
        // Purchasing needs both Google Play services and the Play Store app
        var hasPlay = false
        // The Play Store package is looked up only when Play services return SUCCESS; any other
        // status leaves hasPlay false.
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity) == ConnectionResult.SUCCESS) {
            hasPlay = try {
                // getApplicationInfo throws when the package is missing; any exception here counts
                // as no Play Store.
                CalbeVex.getAppContext().packageManager.getApplicationInfo("com.android.vending", 0)
                true
            } catch (ignored: Exception) {
                false
            }
        }
        if (!hasPlay) {
            // A dialog is not shown on an activity that is finishing or destroyed, so the click
            // then has no visible effect.
            if (!activity.isFinishing && !activity.isDestroyed) {
                val title = activity.getString(R.string.alert)
                val okText = activity.getString(R.string.ok)
                val message = activity.getString(R.string.device_no_google)
                val dialog = TipDialog(activity, R.style.MyDialog)
                dialog.title = title
                dialog.titleColorRes = R.color.account_text
                dialog.titleIconRes = 0
                dialog.detail = message
                dialog.detailGravity = 1
                dialog.showConfirm = true
                dialog.showCancel = false
                dialog.confirmText = okText
                dialog.confirmColorRes = R.color.account_text
                dialog.cancelText = null
                dialog.cancelColorRes = R.color.account_text
                dialog.showClose = false
                dialog.listener = EmptyDialogListener()
                dialog.show()
            }
        } else {
            activity.startActivity(Intent(activity, PurchaseActivity::class.java))
        }
    }
}
