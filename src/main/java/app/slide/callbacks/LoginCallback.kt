/*
 * Turns a sign-in result into a JSON object and passes it to the page's getAppInfo function on the
 * UI thread.
 */
package app.slide.callbacks

import org.json.JSONObject
import calbevex.free.unblock.proxy.vpn.connect.api.entity.ResultData
import calbevex.free.unblock.proxy.vpn.connect.api.entity.UserStatusInfo
import calbevex.free.unblock.proxy.vpn.slide.WebViewActivity

/**
 * Sign-in outcome from the page's loginIn bridge: the result goes back to the page through
 * getAppInfo, as RegisterCallback does after a registration.
 */
class LoginCallback(private val activity: WebViewActivity.JsBridge, val email: String) :
    Function4<Boolean, Int, ResultData<UserStatusInfo>?, Boolean, Unit> {
    override fun invoke(success: Boolean, errorCode: Int, result: ResultData<UserStatusInfo>?, needLogin: Boolean) {
        val data = JSONObject()
        data.put("email", email)
        if (success) {
            data.put("token", result?.result?.token)
            // Putting null removes the key in org.json, so a success has no error_code and a
            // failure has no token. Likewise, token is missing when the result carries none.
            data.put("error_code", null as Any?)
        } else {
            data.put("token", null as Any?)
            data.put("error_code", errorCode)
        }
        // msg is absent when the result or its message is null; email is always present.
        data.put("msg", result?.msg)
        activity.webViewActivity.runOnUiThread {
            // The object's toString is JSON, which is valid as a JavaScript argument;
            // evaluateJavascript has to run on the UI thread.
            activity.webViewActivity.webView.evaluateJavascript("javascript:getAppInfo($data)", null)
        }
    }
}
