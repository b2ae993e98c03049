/*
 * Maps the server's per-order verification answers to a status code for LoginResultHandler's
 * callback. The code is 0 when no purchase checks out. An advance-type login with a verified
 * purchase also gets 0, and the callback fires before that purchase is queued. Any other type with
 * a verified purchase gets 5.
 */
package app.account.tasks

import com.android.billingclient.api.Purchase

class PurchaseVerifyCallback(private val parent: LoginResultHandler, private val purchases: List<Purchase>) :
    (HashMap<String, PurchaseInfo>?) -> Unit {

    override fun invoke(result: HashMap<String, PurchaseInfo>?) {
        if (result != null && !result.isEmpty()) {
            var found: Purchase? = null

            // The last purchase the server reports with code 0 wins
            for (i in purchases.indices) {
                // Lookups go by order id, so purchases the server did not report are skipped.
                val purchaseInfo = result[purchases[i].orderId]
                if (purchaseInfo != null && purchaseInfo.code == 0) {
                    found = purchases[i]
                }
            }

            if (found == null) {
                parent.callback.invoke(0)
            } else if (parent.type == "advance") {
                val purchaseInfo = result[found.orderId]
                if ((purchaseInfo?.code ?: -1) == 0) {
                    parent.callback.invoke(0)
                    ConfigUtils.queuePurchase(found, NoOpCallback)
                } else {
                    parent.callback.invoke(5)
                }
            } else {
                parent.callback.invoke(5)
            }
        } else {
            parent.callback.invoke(0)
        }
    }
}
