/*
 * Handles a (success, code) result for PremiumGuideActivity. On failure it clears loading and
 * shows the invalid-subscription dialog for codes 10084 or 10088, otherwise the connection-failed
 * dialog. On success it fetches a token and passes the outcome to PremiumGuideRefreshCallback,
 * leaving loading on.
 */
package app.purchase.callbacks

import app.account.tasks.UserAccount
import calbevex.free.unblock.proxy.vpn.newpurchase.ui.PremiumGuideActivity

public class PremiumGuideSubscribeCallback(
  public val parent: PremiumGuideActivity.PurchaseListener
) : (Boolean, Int) -> Unit {
    override fun invoke(success: Boolean, code: Int) {
        if (!success) {
            parent.activity.setLoading(false)
            if (code == 10084 || code == 10088) {
                PremiumGuideActivity.showInvalidSubscriptionDialog(parent.activity)
            }
            else {
                PremiumGuideActivity.showConnectionFailedDialog(parent.activity)
            }
        }
        else {
            UserAccount.fetchToken(PremiumGuideRefreshCallback(this))
        }
    }
}
