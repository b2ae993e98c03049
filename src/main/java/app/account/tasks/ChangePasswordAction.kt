/*
 * Posts the old and new password as an XOR-masked JSON body to the change-password endpoint from
 * an Anko background context. It parses the reply as ResultData<BaseResult>, then passes the
 * parsed result and the raw response to ResultCallbackLambda with UserAccount on the UI thread.
 */
package app.account.tasks

import app.lifecycle.ServerConfig
import app.support.device.ResultDataType
import com.google.gson.Gson
import com.gallarel.framework.DarkmagicApplication
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread
import org.json.JSONObject
import calbevex.free.unblock.proxy.vpn.connect.api.entity.BaseResult
import calbevex.free.unblock.proxy.vpn.connect.api.entity.ResultData
import unnamed.ResultCallbackLambda
import wifisecurity.ufovpn.android.R

class ChangePasswordAction(
    val oldPassword: String,
    val newPassword: String,
    val onResult: (Boolean, Int) -> Unit
) : (AnkoAsyncContext<*>) -> Unit {
    override fun invoke(scope: AnkoAsyncContext<*>) {
        val params = JSONObject().apply {
            put("old", oldPassword)
            put("new", newPassword)
        }
        val headers = ConfigUtils.buildAuthHeaders()
        val apiUrl = ServerConfig.apiUrl(DarkmagicApplication.getContext().getString(R.string.change_pwd_url))
        val body = params.toString()
        val encrypted = ConfigUtils.xorEncrypt(body, headers["mask"] ?: "")
        val response = NetworkHolder.httpClient.postJson(apiUrl, headers, encrypted)

        val content = response.decodedBody
        // A null or empty body and any Gson failure all yield a null result, so the callback must
        // handle null next to the response.
        val result = if (!content.isNullOrEmpty()) {
            try {
                // Gson needs the full generic type, which ResultDataType builds from BaseResult.
                val type = ResultDataType(BaseResult::class.java)
                Gson().fromJson<ResultData<BaseResult>>(content, type)
            } catch (e: Exception) {
                null
            }
        } else null

        scope.uiThread { ResultCallbackLambda(0, this, result, response)(UserAccount) }
    }
}
