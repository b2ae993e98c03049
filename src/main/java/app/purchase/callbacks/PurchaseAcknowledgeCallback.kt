/*
 * Runs on a PurchaseView, which must be a PurchaseActivity or the cast throws. It turns loading on
 * and queues the purchase through UserAccount, with PurchaseResultCallback receiving the outcome;
 * it returns Unit.
 */
package app.purchase.callbacks

import app.account.tasks.UserAccount
import com.android.billingclient.api.Purchase
import calbevex.free.unblock.proxy.vpn.newpurchase.ui.PurchaseActivity

public class PurchaseAcknowledgeCallback(
  public val purchase: Purchase,
  public val sku: String
) : (PurchaseView) -> Any {
    override fun invoke(view: PurchaseView): Any {
        val activity = view as PurchaseActivity
        activity.setLoading(true)
        UserAccount.queuePurchase(purchase, PurchaseResultCallback(activity))
        return Unit
    }
}
