/*
 * Handles a registration result and reports to the WebView page through its getAppInfo JavaScript
 * function. On success it logs in with the same email and password and passes a JSON object with
 * the email, token, error code and message. On failure it passes only an error string.
 */
package app.slide.callbacks

import app.account.tasks.UserAccount
import org.json.JSONObject
import calbevex.free.unblock.proxy.vpn.connect.api.entity.UserStatusInfo
import calbevex.free.unblock.proxy.vpn.slide.WebViewActivity

class RegisterCallback(private val activity: WebViewActivity.JsBridge, val email:String, val password:String): Function3<Boolean, Int, String?, Unit> {
    override fun invoke(success: Boolean, errorCode: Int, msg: String?) {
        if(success) {
            // After a successful registration, log in and report the result to the page
            UserAccount.loginWithPassword(email, password) { success, errorCode, result, _ ->
                val data = JSONObject()
                data.put("email", email)
                if(success) {
                    // A null login result gives a null token.
                    val status = result?.result as UserStatusInfo?
                    data.put("token", status?.token)
                    // In org.json, putting a null value removes the key, so error_code is absent
                    // here.
                    data.put("error_code", null as Any?)
                    data.put("msg", result?.msg)
                } else {
                    data.put("token", null as Any?)
                    data.put("error_code", errorCode)
                    data.put("msg", result?.msg)
                }
                // The $data template inserts the object's JSON text as a JavaScript object literal
                // argument.
                activity.webViewActivity.webView.evaluateJavascript("javascript:getAppInfo($data)", null)
            }
        } else {
            val data = JSONObject()
            data.put("email", email)
            data.put("token", null as Any?)
            data.put("error_code", null as Any?)
            data.put("msg", msg)
            // Only a quoted string is sent, so error code 3 gives getAppInfo('error3').
            activity.webViewActivity.webView.evaluateJavascript("javascript:getAppInfo('error$errorCode')", null)
        }
    }
}
