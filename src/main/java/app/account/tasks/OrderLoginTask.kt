package app.account.tasks

import app.lifecycle.ServerConfig
import app.support.device.ResultDataType
import app.vpn.client.core.common.feature.config.MainConfig
import com.android.billingclient.api.Purchase
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject
import calbevex.free.unblock.proxy.vpn.base.CalbeVex
import calbevex.free.unblock.proxy.vpn.connect.api.entity.ResultData
import calbevex.free.unblock.proxy.vpn.connect.api.entity.UserStatusInfo
import wifisecurity.ufovpn.android.R

/**
 * Logs in with a store purchase receipt. post returns its result directly, so this should run off
 * the main thread.
 */
class OrderLoginTask(val purchase: Purchase, val onResult: (Boolean, Int) -> Unit) {
    lateinit var scope: CoroutineScope

    fun run() {
        val paramsJSON = JSONObject()
        paramsJSON.put("receipt", purchase.b())
        paramsJSON.put("product_id", purchase.c())
        val map = ConfigUtils.buildHeaders(true)
        val result = NetworkHolder.client.post(
            ServerConfig.buildUrl(CalbeVex.context.getString(R.string.login_by_order)),
            map,
            ConfigUtils.encryptBody(paramsJSON.toString(), map["mask"] as String? ?: "")
        )
        val callback = OrderLoginTaskCallback(this)
        if (result.isSuccess()) {
            var tmp: ResultData<UserStatusInfo>? = null
            val cdata = result.body
            // An empty or unparsable body leaves tmp null, which is reported as code -2.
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
            if (tmp != null && tmp.getCode() == 0 && tmp.getResult() != null) {
                val token = tmp.getResult()!!.getToken()
                // A code 0 response without a token still fails, also reported as -2.
                if (token.isNullOrEmpty()) {
                    callback.report(false, -2)
                } else {
                    // The token is stored before the user status is updated.
                    MainConfig.getInstance().putString("token", token)

                    ConfigUtils.updateUserStatus(tmp.getResult()!!, null)
                    // Success reports the network result's code, not the server's code 0.
                    callback.report(true, result.code())
                }
            } else {
                callback.report(false, tmp?.getCode() ?: -2)
            }
        } else {
            val tmp = ResultData<UserStatusInfo>()
            tmp.setCode(result.code())
            tmp.setMsg(result.exception?.message ?: "")
            // A transport failure reports the network result's own code.
            callback.report(false, result.code())
        }
    }
}
