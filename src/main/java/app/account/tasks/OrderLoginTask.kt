/*
 * Logs in with a store purchase instead of credentials. postReceipt sends the purchase token and
 * first product id to the order-login endpoint, and run decodes the reply with the same rules as a
 * credential login. A code-0 reply with a token stores the token and login info and reports true
 * with the HTTP code. Anything else reports false with the server code, or -2 when nothing parsed.
 * run waits for the network reply on its caller's thread and delivers results through a
 * MainThreadDispatcher built on this task.
 */
package app.account.tasks

import app.lifecycle.ServerConfig
import app.net.masked.MaskedResponse
import app.support.device.ResultDataType
import app.config2.ProfileConfig as MainConfig
import com.android.billingclient.api.Purchase
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject
import calbevex.free.unblock.proxy.vpn.base.CalbeVex
import calbevex.free.unblock.proxy.vpn.connect.api.entity.ResultData
import calbevex.free.unblock.proxy.vpn.connect.api.entity.UserStatusInfo
import wifisecurity.ufovpn.android.R

class OrderLoginTask(val purchase: Purchase, val onResult: (Boolean, Int) -> Unit) {
    lateinit var scope: CoroutineScope

    /**
     * An empty or unparseable body leaves tmp null and ends as failure with code -2, exactly as in
     * LoginResultTask.
     */
    fun run() {
        val result = postReceipt(purchase)
        val callback = MainThreadDispatcher(this)
        if (result.isSuccessful) {
            var tmp: ResultData<UserStatusInfo>? = null
            val cdata = result.decodedBody
            if (!cdata.isNullOrEmpty()) {
                try {
                    tmp = Gson().fromJson<ResultData<UserStatusInfo>>(
                        cdata,
                        ResultDataType(
                            UserStatusInfo::class.java
                        )
                    )
                } catch (e: Exception) { /* no-op */ }
            }
            if (tmp != null && tmp.code == 0 && tmp.result != null) {
                val token = tmp.result!!.token
                if (token.isNullOrEmpty()) {
                    callback(false, -2)
                } else {
                    MainConfig.getInstance().putString("token", token)

                    ConfigUtils.saveLoginInfo(tmp.result!!, null)
                    callback(true, result.code)
                }
            } else {
                callback(false, tmp?.code ?: -2)
            }
        } else {
            val tmp = ResultData<UserStatusInfo>()
            tmp.code = result.code
            tmp.msg = result.error?.message ?: ""
            callback(false, result.code)
        }
    }

    companion object {
        /** Posts the purchase's store receipt to login_by_order (also the restore step of RestorePurchases). */
        fun postReceipt(purchase: Purchase): MaskedResponse {
            val paramsJSON = JSONObject()
            paramsJSON.put("receipt", purchase.purchaseToken)
            // Only the first SKU is sent. A purchase with no SKU omits product_id entirely,
            // because JSONObject.put with a null value removes the key.
            paramsJSON.put("product_id", purchase.skus.firstOrNull())
            // The body is encrypted with the mask value from the same header map that goes out
            // with the request.
            val map = ConfigUtils.buildHeaders(true)
            return NetworkHolder.httpClient.post(
                ServerConfig.buildUrl(CalbeVex.context.getString(R.string.login_by_order)),
                map,
                ConfigUtils.xorEncrypt(paramsJSON.toString(), map["mask"] as String? ?: "")
            )
        }
    }
}
