/*
 * Routes a success flag and an int code to one of three owners chosen by caseId. Case 0 wraps both
 * values in a Pair for a one-argument function, case 1 handles a restore result for the activity
 * held by the owner's controller, and case 2 handles a purchase result in PremiumGuideActivity.
 * Any other caseId throws NullPointerException. On failure the code picks the message: 10084 and
 * 10088 lead to an invalid-subscription dialog, and other codes lead to a connection-failed or
 * error dialog.
 */
package unnamed

import android.app.Activity
import app.account.status.ContactUsDialogListener
import app.account.status.EmptyDialogListener
import app.account.status.PurchaseVerifyCallback as RestoreResultCallback
import app.dialog.TipDialog
import kotlin.jvm.internal.Lambda
import calbevex.free.unblock.proxy.vpn.home.ui.MainActivity
import calbevex.free.unblock.proxy.vpn.newpurchase.ui.PremiumGuideActivity
import wifisecurity.ufovpn.android.R

class ConnectResultCallback(val caseId: Int, val owner: Any) : Lambda<Unit>(2),
    Function2<Boolean, Int, Unit> {

    override fun invoke(booleanValue: Boolean, intValue: Int) {
        if (caseId != 0) {
            if (caseId != 1) {
                if (caseId != 2) {
                    throw NullPointerException()
                }
                if (!booleanValue) {
                    // On failure loading is turned off first, then the code picks the dialog; on
                    // success postStartup runs and loading is left as it is.
                    val activity = (owner as PremiumGuideActivity.PurchaseResultHandler).activity
                    activity.setLoading(false)
                    if (intValue == 10084 || intValue == 10088) {
                        PremiumGuideActivity.showInvalidSubscriptionDialog((owner as PremiumGuideActivity.PurchaseResultHandler).activity)
                    } else {
                        PremiumGuideActivity.showConnectionFailedDialog((owner as PremiumGuideActivity.PurchaseResultHandler).activity)
                    }
                } else {
                    PremiumGuideActivity.postStartup((owner as PremiumGuideActivity.PurchaseResultHandler).activity)
                }
            } else {
                val helper = (owner as RestoreResultCallback).updateListener.controller
                // activityRef is read with get(), so the activity may already be gone; every use
                // below checks for null and then skips the UI work.
                val currentActivity: Activity? = helper.activityRef.get()
                if (currentActivity != null) {
                    val isMainActivity = currentActivity is MainActivity
                    // Only a MainActivity has its restore loading view removed and then onResume
                    // called, in that order; other activities are left untouched.
                    if (isMainActivity) {
                        (currentActivity as MainActivity).restoreHelper?.removeLoadingView()
                    }
                    if (isMainActivity) {
                        (currentActivity as MainActivity).onResume()
                    }
                }
                // The activity cleanup above runs for both success and failure, before any dialog
                // is chosen.
                if (!booleanValue) {
                    // 10084 and 10088 report an invalid subscription
                    if (intValue == 10084 || intValue == 10088) {
                        // The reference is read again here rather than reusing currentActivity, so
                        // each dialog branch does its own null check.
                        val activity = helper.activityRef.get()
                        if (activity != null) {
                            val string = activity.getString(R.string.invalid_subscription)
                            val string2 = activity.getString(R.string.ok)
                            val string3 = activity.getString(R.string.invalid_contact)
                            val myDialog = TipDialog(activity, R.style.MyDialog)
                            myDialog.title = string
                            myDialog.titleColorRes = R.color.error_tip_title
                            myDialog.titleIconRes = 0
                            myDialog.detail = string3
                            myDialog.detailGravity = 1
                            myDialog.showConfirm = true
                            myDialog.showCancel = false
                            myDialog.confirmText = string2
                            myDialog.confirmColorRes = R.color.account_text
                            myDialog.cancelText = null
                            myDialog.cancelColorRes =
                                R.color.account_text
                            myDialog.showClose = false
                            // Confirming this dialog calls ContactUsDialogListener with the
                            // activity, while the connection-failed dialog below uses an
                            // EmptyDialogListener.
                            myDialog.listener = ContactUsDialogListener(activity)
                            myDialog.show()
                        }
                    } else if (intValue != 10030) {
                        val activity2 = helper.activityRef.get()
                        if (activity2 != null) {
                            val string4 = activity2.getString(R.string.connection_failed)
                            val string5 = activity2.getString(R.string.ok)
                            val string6 = activity2.getString(R.string.remind_to_restore)
                            val myDialog2 = TipDialog(activity2, R.style.MyDialog)
                            myDialog2.title = string4
                            myDialog2.titleColorRes = R.color.error_tip_title
                            myDialog2.titleIconRes = 0
                            myDialog2.detail = string6
                            myDialog2.detailGravity = 1
                            myDialog2.showConfirm = true
                            myDialog2.showCancel = false
                            myDialog2.confirmText = string5
                            myDialog2.confirmColorRes = R.color.account_text
                            myDialog2.cancelText = null
                            myDialog2.cancelColorRes =
                                R.color.account_text
                            myDialog2.showClose = false
                            myDialog2.listener = EmptyDialogListener()
                            myDialog2.show()
                        }
                    } else {
                        // Only code 10030 reaches this branch, and it is passed to showErrorDialog
                        // unchanged.
                        helper.showErrorDialog(intValue)
                    }
                } else {
                    // A successful result also calls showErrorDialog, passing code 0.
                    helper.showErrorDialog(0)
                }
            }
        } else {
            (owner as (Pair<Boolean, Int>) -> Unit).invoke(Pair(booleanValue, intValue));
        }
    }
}
