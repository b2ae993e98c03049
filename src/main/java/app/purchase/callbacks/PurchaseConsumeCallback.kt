/*
 * Works like PurchaseAcknowledgeCallback but sends the purchase to UserAccount.verifyPurchase,
 * whose result goes to PurchaseFailureCallback. The view must be a PurchaseActivity, otherwise the
 * cast throws.
 */
package app.purchase.callbacks

import app.account.tasks.UserAccount
import com.android.billingclient.api.Purchase
import calbevex.free.unblock.proxy.vpn.newpurchase.ui.PurchaseActivity

public class PurchaseConsumeCallback(
  public val purchase: Purchase
) : (PurchaseView) -> Any {
    override fun invoke(view: PurchaseView): Any {
        val activity = view as PurchaseActivity
        activity.setLoading(true)
        UserAccount.verifyPurchase(purchase, PurchaseFailureCallback(activity))
        return Unit
    }
}
