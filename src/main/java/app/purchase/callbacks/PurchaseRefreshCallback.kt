/*
 * Asks the presenter to run a DelayedRefreshCallback on its handler, which then posts work after
 * 100 ms. Returns whatever runOnHandler returns.
 */
package app.purchase.callbacks

import calbevex.free.unblock.proxy.vpn.newpurchase.ui.PurchaseActivity

public class PurchaseRefreshCallback(
  @JvmField public val activity: PurchaseActivity
) : (PurchasePresenter) -> Any? {
    override fun invoke(host: PurchasePresenter): Any? {
        return host.runOnHandler(DelayedRefreshCallback(this))
    }
}
