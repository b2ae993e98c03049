/*
 * Turns a (success, code) result into the next PurchaseActivity step. On failure it clears loading
 * and shows the invalid-subscription dialog for 10084 or 10088, else the connection-failed dialog.
 * On success it calls startBilling directly, with loading still on.
 */
package app.purchase.callbacks

import calbevex.free.unblock.proxy.vpn.newpurchase.ui.PurchaseActivity

public class PurchaseFailureCallback(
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
            PurchaseActivity.startBilling(activity)
        }
    }
}
