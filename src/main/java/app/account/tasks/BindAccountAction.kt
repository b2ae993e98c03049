/*
 * Sends a purchase's token, first product ID, order ID and device ID to the bind-account endpoint
 * as an XOR-masked JSON body from an Anko background context. It then hands the raw response to
 * AnnouncementLoadLambda with UserAccount on the UI thread.
 */
package app.account.tasks

import app.ads.prefs.MainConfig as DeviceInfo
import app.lifecycle.ServerConfig
import com.android.billingclient.api.Purchase
import com.gallarel.framework.DarkmagicApplication
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread
import org.json.JSONObject
import calbevex.free.unblock.proxy.vpn.connect.api.entity.ResultData
import calbevex.free.unblock.proxy.vpn.connect.api.entity.UserStatusInfo
import unnamed.AnnouncementLoadLambda
import wifisecurity.ufovpn.android.R

class BindAccountAction(val purchase: Purchase, val onResult: ((Boolean, Int) -> Unit)?) : (AnkoAsyncContext<*>) -> Unit {
    override fun invoke(scope: AnkoAsyncContext<*>) {
        val obj = JSONObject().apply {
            put("receipt", purchase.purchaseToken)
            // With no SKU, firstOrNull gives null and org.json leaves product_id out of the body.
            put("product_id", purchase.skus.firstOrNull())
            put("orderId", purchase.orderId)
            put("device_id", DeviceInfo.getInstance().deviceId)
        }
        val headers = ConfigUtils.buildAuthHeaders()
        val url = ServerConfig.apiUrl(DarkmagicApplication.getContext().getString(R.string.bind_account_url))
        val body = obj.toString()
        // The body is masked with the same "mask" value that goes out in the headers, so the
        // headers must be built before encrypting.
        val encrypted = ConfigUtils.xorEncrypt(body, headers["mask"] ?: "")
        val response = NetworkHolder.httpClient.postJson(url, headers, encrypted)
        scope.uiThread { AnnouncementLoadLambda(0, this, response)(UserAccount) }
    }
}
