/*
 * Sends an email and password login request and hands the raw response to UserStatusTask on the
 * main dispatcher. The JSON body is encrypted with ConfigUtils.xorEncrypt, keyed by the "mask"
 * entry of the auth headers. postJson runs directly in run, before the launch.
 */
package app.account.tasks

import app.lifecycle.ServerConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject
import calbevex.free.unblock.proxy.vpn.base.CalbeVex
import wifisecurity.ufovpn.android.R

class LoginTask(private val scope: CoroutineScope,
                private val email: String,
                val password: String,
                val callback: ((Boolean,Int)->Unit)) {
    fun run() {
        val loginObject=JSONObject()
        loginObject.put("email", email)
        loginObject.put("password", password)
        val params=ConfigUtils.buildAuthHeaders()
        val httpClient = NetworkHolder.httpClient
        // If buildAuthHeaders returns no "mask" entry, an empty string is passed as the key.
        val response=httpClient.postJson(ServerConfig.apiUrl(CalbeVex.appContext().getString(R.string.update_billing_user)), params, ConfigUtils.xorEncrypt(loginObject.toString(), params["mask"] ?: ""))
        scope.launch(Dispatchers.Main) {
            // UserStatusTask stores the returned status and reports (success, code) to callback.
            UserStatusTask(this, this@LoginTask, response).run()
        }
    }

}
