/*
 * Turns a billing query's purchase list into a status code for callback. With no purchases, the
 * code comes from the login result. Otherwise a background thread queries the purchases, and
 * PurchaseVerifyCallback turns that answer into the code.
 */
package app.account.tasks

import kotlin.concurrent.thread
import com.android.billingclient.api.Purchase
import calbevex.free.unblock.proxy.vpn.connect.api.entity.ResultData
import unnamed.OrdersLambda as PurchaseInfoQuery
import calbevex.free.unblock.proxy.vpn.connect.api.entity.UserStatusInfo

class LoginResultHandler(val result: ResultData<*>, val callback: (Int) -> Unit, val type: String) :
    (List<Purchase>?, Int, String) -> Unit {
    override fun invoke(list: List<Purchase>?, responseCode: Int, debugMessage: String) {
        if (list == null || list.isEmpty()) {
            callback(ConfigUtils.resolveStatusType(result as ResultData<UserStatusInfo>))
        } else {
            val verify = PurchaseVerifyCallback(this, list)
            if (list.isEmpty()) {
                verify.invoke(null)
            }
            thread { PurchaseInfoQuery(1, list, verify)() }
        }
    }
}
