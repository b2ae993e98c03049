/*
 * Handles billing purchase updates. A non-empty list sends its first purchase to a background
 * restore, and the restore's result goes to PurchaseVerifyCallback. An empty or null list shows an
 * error dialog, either directly or, when the user is logged in, after user info is fetched.
 */
package app.account.status

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import app.account.tasks.RestorePurchases
import app.account.tasks.UserAccount
import app.account.ui.MainConfig
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/** 监听购买流程更新 */
class PurchaseUpdateListener(
    val controller: AccountStatusHelper
) : (List<Purchase>?, Int, String) -> Unit {

    override fun invoke(purchases: List<Purchase>?, code: Int, msg: String) {
        // Only the first purchase is restored, but the whole list is kept so a later verification
        // can use it.
        if (!purchases.isNullOrEmpty()) {
            val purchase = purchases[0]
            val callback = PurchaseVerifyCallback(this, purchases)
            GlobalScope.launch { RestorePurchases(purchase, callback).run(this) }
            return
        }

        if (code == BillingClient.BillingResponseCode.BILLING_UNAVAILABLE) {
            controller.showErrorDialog(code)
        } else {
            val cfg = MainConfig.getInstance()
            if (cfg.isLoggedIn()) {
                UserAccount.fetchUserInfo(RestoreResultCallback(this))
            } else {
                controller.showErrorDialog(0)
            }
        }
    }
}
