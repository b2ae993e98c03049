/*
 * Receives queuePurchase results passed from PurchaseAcknowledgeCallback and handles failure the
 * same way as PurchaseFailureCallback. On success it fetches a token, and PurchaseVerifyCallback
 * then either disconnects with a notice or falls back to startBilling.
 */
package app.purchase.callbacks

import app.account.tasks.UserAccount
import calbevex.free.unblock.proxy.vpn.newpurchase.ui.PurchaseActivity

public class PurchaseResultCallback(
  public val activity: PurchaseActivity
) : (Boolean, Int) -> Unit {
    override fun invoke(success: Boolean, code: Int) {
        if (!success) {
            activity.setLoading(false)
            if (code == 10084 || code == 10088) {
                PurchaseActivity.showInvalidSubscriptionDialog(activity)
            }
            else {
                PurchaseActivity.showConnectionFailedDialog(activity)
            }
        }
        else {
            UserAccount.fetchToken(PurchaseVerifyCallback(this))
        }
    }
}
