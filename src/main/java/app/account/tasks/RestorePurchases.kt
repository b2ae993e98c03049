/*
 * Turns a billing Purchase into an account status. It posts the purchase's receipt, decodes the
 * JSON reply with Gson and reports a success flag, a code and the status through the main
 * dispatcher.
 */
package app.account.tasks

import app.support.device.ResultDataType
import com.android.billingclient.api.Purchase
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import calbevex.free.unblock.proxy.vpn.connect.api.entity.ResultData
import calbevex.free.unblock.proxy.vpn.connect.api.entity.UserStatusInfo

/**
 * Restore step of AccountStatusHelper: posts the store receipt to login_by_order, as
 * OrderLoginTask does, but stores nothing. The account status goes to onResult on the main thread
 * as (success, code, status); the caller decides whether to keep it. Runs off the main thread.
 */
class RestorePurchases(val purchase: Purchase, val onResult: (Boolean, Int, UserStatusInfo?) -> Unit) {

    /**
     * The receipt post runs synchronously on the calling thread; the scope is used only to hop to
     * Dispatchers.Main for onResult.
     */
    fun run(scope: CoroutineScope) {
        val result = OrderLoginTask.postReceipt(purchase)
        var data: ResultData<UserStatusInfo>? = null
        val body = result.decodedBody
        // An empty or unparsable body leaves data null, which is reported as code -2.
        if (result.isSuccessful && !body.isNullOrEmpty()) {
            try {
                data = Gson().fromJson<ResultData<UserStatusInfo>>(body, ResultDataType(UserStatusInfo::class.java))
            } catch (e: Exception) { /* no-op */ }
        }
        // Success needs a decoded reply, server code 0 and a non-null status, so a code-0 reply
        // without a result still counts as failure.
        val success = data != null && data.code == 0 && data.result != null
        // A transport failure reports the network result's own code.
        val code = if (result.isSuccessful) data?.code ?: -2 else result.code
        val status = data?.result
        scope.launch(Dispatchers.Main) { onResult(success, code, status) }
    }
}
