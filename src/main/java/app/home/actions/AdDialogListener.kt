/*
 * Handles the tip dialog's buttons for the main activity. A positive click shows a loading overlay
 * over the root view and then refreshes account status. Dismissing the dialog posts an action back
 * to the activity, and link clicks do nothing.
 */
package app.home.actions

import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import app.account.status.AccountStatusHelper
import app.dialog.TipDialog
import app.widget.LoadingOverlay
import java.lang.ref.WeakReference
import calbevex.free.unblock.proxy.vpn.base.CalbeVex
import calbevex.free.unblock.proxy.vpn.home.ui.MainActivity
import unnamed.ServiceActionLambda
import wifisecurity.ufovpn.android.R

class AdDialogListener(private val activity: MainActivity) : TipDialog.Listener {

    override fun onButtonClick(dialog: Dialog?, isPositive: Boolean) {
        if (!isPositive) {
            return
        }
        // The overlay is created only when absent and is stored on the activity, so repeated
        // positive clicks reuse one overlay.
        val helperBefore = activity.restoreHelper
        if (helperBefore == null) {
            val root = activity.findViewById<View>(R.id.root_view) as ViewGroup
            activity.restoreHelper = LoadingOverlay(root)
        }
        val helper = activity.restoreHelper
        if (helper != null) {
            helper.showLoadingView(CalbeVex.getAppContext())
        }
        AccountStatusHelper(WeakReference(activity)).refreshAccountStatus()
    }

    override fun onDismiss() {
        activity.postAction(ServiceActionLambda.ENABLE_FLAG)
    }

    override fun onLinkClick(url: String?) {
        // no-op
    }
}
