/*
 * Posts the email, order id, OS and package name as plain JSON to the "record/" forgot-account
 * path on the info base URL. It parses the reply and hands the outcome to ResultCallbackTask on
 * the main dispatcher.
 */
package app.account.tasks

import app.lifecycle.ServerConfig
import app.lifecycle.http.GenericType
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject
import calbevex.free.unblock.proxy.vpn.base.CalbeVex
import calbevex.free.unblock.proxy.vpn.connect.api.entity.BaseResult
import calbevex.free.unblock.proxy.vpn.connect.api.entity.ResultData
import wifisecurity.ufovpn.android.R

class RecoverAccountRequest(
    private val email: String,
    private val orderId: String,
    val callback: (Boolean, Int) -> Unit
) {

    suspend fun run(scope: CoroutineScope) {
        val body = JSONObject().apply {
            put("email", email)
            put("order_id", orderId)
            put("os", "android")
            put("pkg", CalbeVex.c().packageName)
        }
        // Uses the common params instead of auth headers, and the body below is sent unmasked.
        val headers = UserAccount.buildCommonParams()
        val client = NetworkHolder.httpClient
        val resp = client.postJson(
            ServerConfig.getInfoBaseUrl() + "record/" +
                    CalbeVex.c().getString(R.string.forgot_account_url),
            headers,
            body.toString()
        )
        // An empty body or a Gson failure leaves parsed null, so the callback reports failure with
        // the response code.
        val parsed = resp.decodedBody?.takeIf { it.isNotEmpty() }?.let {
            try { Gson().fromJson<ResultData<BaseResult>>(it, GenericType(BaseResult::class.java)) }
            catch (e: Exception) { null }
        }
        // report the result on the main thread
        scope.launch(Dispatchers.Main) {
            // Launched in the caller's scope, so cancelling that scope before dispatch means the
            // callback is never called.
            ResultCallbackTask(this@RecoverAccountRequest, parsed, resp).run()
        }
    }
}
