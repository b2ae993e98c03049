/*
 * Posts the email to the forgot-password endpoint, masking the body with xorEncrypt and the
 * header's "mask" value. It blocks inside the Anko async context, parses the reply with Gson, and
 * then calls onResult on the UI thread.
 */
package app.account.tasks

import app.lifecycle.ServerConfig
import app.lifecycle.http.GenericType
import com.google.gson.Gson
import com.gallarel.framework.DarkmagicApplication
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread
import org.json.JSONObject
import calbevex.free.unblock.proxy.vpn.connect.api.entity.BaseResult
import calbevex.free.unblock.proxy.vpn.connect.api.entity.ResultData
import wifisecurity.ufovpn.android.R

/** Sends the forgot-password request and reports the result on the UI thread. */
class ForgotPasswordRequest(
    private val email: String,
    val onResult: (Boolean, Int) -> Unit
) {

    fun <T> run(context: AnkoAsyncContext<T>) {
        val body = JSONObject().apply { put("email", email) }
        val headers = UserAccount.buildAuthHeaders()
        val client = NetworkHolder.httpClient
        val resp = client.postJson(
            ServerConfig.apiUrl(DarkmagicApplication.c().getString(R.string.forgot_pwd_url)),
            headers,
            UserAccount.xorEncrypt(body.toString(), headers["mask"] ?: "")
        )
        // An empty body or a Gson failure gives null.
        val result: ResultData<BaseResult>? = resp.decodedBody?.takeIf { it.isNotEmpty() }?.let {
            try { Gson().fromJson<ResultData<BaseResult>>(it, GenericType(BaseResult::class.java)) }
            catch (e: Exception) { null }
        }
        val cb = onResult
        context.uiThread {
            if (result != null) {
                // Success means server code 0. For example, code 3 gives (false, 3).
                cb(result.code == 0, result.code)
            } else {
                // When nothing was parsed, it reports failure with the response's own code.
                cb(false, resp.code)
            }
        }
    }
}
