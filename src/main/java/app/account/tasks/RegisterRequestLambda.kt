/*
 * Registers an account on an Anko background context: it builds a JSON body from the email and
 * password, encodes it with the auth headers' mask, posts it to the register endpoint, parses the
 * reply as ResultData<BaseResult>, and passes that result and the raw response to
 * ResultCallbackLambda on the UI thread.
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

class RegisterRequestLambda<T>(
    private val email: String,
    private val password: String,
    val onResult: (Boolean, Int, String?) -> Unit
) : (AnkoAsyncContext<T>) -> Unit {
    override fun invoke(scope: AnkoAsyncContext<T>) {
        val data = JSONObject().apply {
            put("email", email)
            put("password", password)
        }

        // The same header map is sent with the request and supplies the "mask" used to encode the
        // body.
        val configV1 = ConfigUtils.buildAuthHeaders()
        val client = NetworkHolder.httpClient
        val response = client.postJson(
            ServerConfig.apiUrl(DarkmagicApplication.getContext().getString(R.string.register_url)),
            configV1,
            ConfigUtils.xorEncrypt(data.toString(), configV1["mask"] ?: "")
        )
        //判断传值是否为null
        var resultData: ResultData<BaseResult>? = null
        // An empty body or a parse failure leaves resultData null.
        if (!response.decodedBody.isNullOrEmpty()) {
            try {
                val type = ResultDataType(BaseResult::class.java)
                resultData = Gson().fromJson<ResultData<BaseResult>>(response.decodedBody, type)
            } catch (_: Exception) {
            }
        }

        val finalData = resultData
        // Anko skips this block if the context's receiver has been collected.
        scope.uiThread { ResultCallbackLambda(2, this, finalData, response)(UserAccount) }
    }
}
