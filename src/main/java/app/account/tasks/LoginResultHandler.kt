package app.account.tasks

import app.vpn.client.core.common.data.http.ThirdIpFetchTaskHelper
import com.android.billingclient.api.Purchase
import app.config2.ProfileConfig
import calbevex.free.unblock.proxy.vpn.connect.api.entity.ResultData
import unnamed.PurchaseInfoQuery

/**
 * Turns a billing purchase query into one int code for callback.
 */
class LoginResultHandler(val result: ResultData<*>, val callback: (Int) -> Unit, val type: String) :
    (List<Purchase>?, Int, String) -> Unit {
    override fun invoke(list: List<Purchase>?, responseCode: Int, debugMessage: String) {
        // With no purchases, the code comes from the login result alone.
        if (list == null || list.isEmpty()) {
            callback(ConfigUtils.resultCode(result))
        } else {
            ProfileConfig.refresh()
            val verify = PurchaseVerifyCallback(this, list)
            if (list.isEmpty()) {
                verify.invoke(null)
            }
            // Otherwise the server checks the purchases, and PurchaseVerifyCallback reports the
            // code.
            ThirdIpFetchTaskHelper.execute { PurchaseInfoQuery(1, list, verify)() }
        }
    }
}
