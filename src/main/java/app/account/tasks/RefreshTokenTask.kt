/*
 * Refreshes the stored profile token and reports the outcome through the owning
 * LoginDoneCallback's callback. The body {"token": ...} is XOR-encoded with the header map's
 * "mask" entry and posted to the refresh URL. A returned token is stored and true is reported.
 * Result code 10013 with stored email and password leads to logout and a password login, whose
 * outcome reaches the callback through FalseCallbackLambda. Any other failure reports false, and a
 * 401 first calls notifyRelogin.
 */
package app.account.tasks

import app.account.ui.MainConfig
import app.config2.ProfileConfig
import app.lifecycle.ServerConfig
import com.gallarel.framework.DarkmagicApplication
import org.json.JSONObject
import wifisecurity.ufovpn.android.R

internal class RefreshTokenTask(private val owner: LoginDoneCallback) {
    fun run() {
        val token = ProfileConfig.getInstance().token
        // With no stored token there is nothing to refresh, so no request is sent: an anonymous
        // token is fetched and the owner's callback gets whether one came.
        if (token.isNullOrEmpty()) {
            owner.callback(!ConfigUtils.fetchToken().isNullOrEmpty())
            return
        }
        val complete = owner.callback
        val jsonObject = JSONObject()
        jsonObject.put("token", token)
        val mutableMap = ConfigUtils.buildAuthHeaders()
        // The same buildAuthHeaders map is both sent as headers and read for the mask key, so the
        // two stay consistent.
        val rsp = NetworkHolder.httpClient.postJson(ServerConfig.apiUrl(DarkmagicApplication.getAppContext().getString(R.string.refresh_token_url)), mutableMap, ConfigUtils.xorEncrypt(jsonObject.toString(), mutableMap["mask"] as String? ?: ""))
        var refreshToken: String? = null
        if (rsp.isSuccessful) {
            val result = ConfigUtils.parseResult(rsp.decodedBody)
            // Code 10013 is checked before the token is read, so such a response never stores a
            // token. Without both credentials it still reports true.
            if (result != null && result.code == 10013) {
                val password = MainConfig.getInstance().getString("user_password", null)
                val pass = ConfigUtils.decodeCredential(password)
                val email = MainConfig.getInstance().userEmail
                if (!email.isNullOrEmpty() && !pass.isNullOrEmpty()) {
                    val loginCallback = FalseCallbackLambda(complete)
                    ConfigUtils.logout()
                    ConfigUtils.loginWithPassword(email, pass, StatusCallbackAdapter(loginCallback))
                    // Completion is left to the login callback; complete is not invoked on this
                    // path.
                    return
                }
                complete.invoke(true)
                return
            }
            if (result != null) {
                refreshToken = result.result?.optString("token", null)
            }
            // A successful HTTP response whose result is missing, or that has no token, reports
            // false.
            if (refreshToken.isNullOrEmpty()) {
                complete.invoke(false)
                return
            }
            ProfileConfig.getInstance().putString("token", refreshToken)
            complete.invoke(true)
            return
        } else if (rsp.code == 401) {
            ConfigUtils.notifyRelogin()
        }
        complete.invoke(false)
    }
}
