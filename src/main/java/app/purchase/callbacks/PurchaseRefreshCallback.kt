package app.purchase.callbacks

import calbevex.free.unblock.proxy.vpn.newpurchase.ui.PurchaseActivity

public class PurchaseRefreshCallback(
  public val activity: PurchaseActivity
) : (HandlerHost) -> Any? {
    override fun invoke(host: HandlerHost): Any? {
        // Returns whatever runOnHandler returns. The 100 ms delay is applied by
        // DelayedRefreshCallback.
        return host.runOnHandler(DelayedRefreshCallback(this))
    }
}
