/*
 * Runs one of three actions chosen by kind. Kind 1 checks purchases on the server. It posts their
 * order ids, XOR-encrypted with the "mask" header, then fills a code and message for each order
 * from the result. The callback gets the map once whether or not the request succeeds.
 */
package unnamed

import android.content.Intent
import app.account.tasks.ConfigUtils
import app.account.tasks.ProxyConfig
import app.account.tasks.PurchaseInfo
import app.ad.callback.AdCallbacks
import app.ad.slot.AdSlot
import app.choose.listener.SwitchCityDialog
import app.lifecycle.ServerConfig
import com.android.billingclient.api.Purchase
import com.gallarel.framework.DarkmagicApplication
import org.json.JSONArray
import org.json.JSONObject
import wifisecurity.ufovpn.android.R

// kind 0: ad ready callback, 1: order check request, 2: forwards an intent to the dialog's callback
class OrdersLambda(
    val kind: Int,
    val target: Any?,
    val arg: Any?
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            // A null callback target makes this a no-op.
            0 -> (target as AdCallbacks?)?.onAdReady(arg as AdSlot)
            1 -> {
                val orderIds = JSONArray()
                val body = JSONObject()
                val results = HashMap<String, PurchaseInfo>()
                // Duplicate order ids are sent twice in the array but share one map entry.
                for (p in target as List<Purchase>) {
                    val orderId = p.orderId
                    orderIds.put(orderId)
                    // Each order starts with code -2 and an empty message, which it keeps if the
                    // request fails or the reply omits it.
                    results[orderId] = PurchaseInfo(orderId, -2, "")
                }
                body.put("orderId", orderIds)
                val headers = ConfigUtils.buildAuthHeaders()
                val url = ServerConfig.apiUrl(DarkmagicApplication.getContext().getString(R.string.orders_check_url))
                val resp = app.account.tasks.NetworkHolder.httpClient.postJson(
                    url, headers,
                    ConfigUtils.xorEncrypt(body.toString(), headers["mask"] ?: ""))
                if (resp.isSuccessful()) {
                    val r = ConfigUtils.parseResult(resp.decodedBody ?: "")
                    if (r != null && r.code == 0) {
                        val objectResults = r.result
                        for ((orderId, purchaseInfo) in results) {
                            // If the order's object exists but has no "code", optInt gives 0, not
                            // -2.
                            purchaseInfo.code = objectResults?.optJSONObject(orderId)?.optInt("code") ?: -2
                            purchaseInfo.msg = objectResults?.optJSONObject(orderId)?.optString("msg") ?: ""
                        }
                    }
                }
                (arg as (HashMap<String, PurchaseInfo>) -> Unit)(results)
            }
            2 -> (target as SwitchCityDialog).connectCallback(arg as Intent)
        }
    }
}
