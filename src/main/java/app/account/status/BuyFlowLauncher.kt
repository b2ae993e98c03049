/*
 * Starts a billing purchase for a looked-up product and reports any failure through the manager's
 * listener, tagged with the chosen index and caller message.
 */
package app.account.status

import android.app.Activity
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.SkuDetails

/** 购买流程启动器 */
class BuyFlowLauncher(
    private val manager: BillingManager,
    private val activity: Activity
) : (SkuDetails?, Int, String) -> Unit {

    override fun invoke(skuDetail: SkuDetails?, chooseIndex: Int, msg: String) {
        // A null product means the lookup failed, so no flow is started.
        if (skuDetail == null) {
            manager.listener?.onError(chooseIndex, "querySkuDetails skuDetail==null $msg")
            return
        }

        val result = manager.launchBillingFlow(activity, skuDetail)

        // Only a non-OK launch response is reported; an OK one produces no callback here.
        if (result.responseCode != BillingClient.BillingResponseCode.OK) {
            manager.listener?.onError(chooseIndex, "querySkuDetails error $msg")
        }
    }
}
