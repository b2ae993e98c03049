/*
 * Runs on an Anko background context and posts an encrypted request to the account-refresh
 * endpoint. It parses the decoded reply into a UserStatusInfo result. When the code is 0 and
 * expiry info is present, it saves the user type, expiry timestamp and present days. The callback
 * then runs on the UI thread with the response code, the data and whether the user type changed.
 */
package app.account.tasks

import app.account.ui.MainConfig
import app.account.ui.DisconnectHelper
import app.lifecycle.ServerConfig
import app.support.device.ResultDataType
import com.google.gson.Gson
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread
import org.json.JSONObject
import calbevex.free.unblock.proxy.vpn.base.CalbeVex
import calbevex.free.unblock.proxy.vpn.connect.api.entity.ResultData
import calbevex.free.unblock.proxy.vpn.connect.api.entity.UserStatusInfo
import wifisecurity.ufovpn.android.R

/**
 * POST to refresh_account_url; updates MainConfig expiry; calls callback(code, data, typeUpdated).
 */
class AccountStatusRefresher(
    val callback: (code: Int, data: UserStatusInfo?, typeUpdated: Boolean) -> Unit
) : (AnkoAsyncContext<*>) -> Unit {
    override fun invoke(scope: AnkoAsyncContext<*>) {
        // One header map supplies both the request headers and the "mask" key that encrypts the
        // body, so both must come from this single call.
        val keyValues = ConfigUtils.buildAuthHeaders()
        val body = JSONObject().apply { put("whatever", "whatever") }
        val masked = NetworkHolder.httpClient.postJson(
            ServerConfig.apiUrl(CalbeVex.context.getString(R.string.refresh_account_url)),
            keyValues,
            ConfigUtils.xorEncrypt(body.toString(), keyValues["mask"] ?: "")
        )
        var responseCode: Int
        var result: ResultData<UserStatusInfo>? = null
        var typeUpdated = false
        // On a transport failure the HTTP status is reported and result stays null, so the
        // callback gets null data and typeUpdated false.
        if (!masked.isSuccessful) {
            responseCode = masked.code
        } else {
            val json = masked.decodedBody
            if (json != null && json.isNotEmpty()) {
                try {
                    // Parse errors are swallowed, which leaves result null.
                    result = Gson().fromJson<ResultData<UserStatusInfo>>(json, ResultDataType(UserStatusInfo::class.java))
                } catch (ignored: Exception) {
                }
            }
            // This runs even when parsing failed, and then passes a null code.
            ConfigUtils.onReloginCode(result?.code)
            if (result != null && result!!.code == 0 && result!!.result?.expiredInfo != null) {
                typeUpdated = DisconnectHelper.instance.updateUserType(result!!.result!!.type)
                val info = MainConfig.getInstance()
                info.putLong("pro_expire_time", result!!.result!!.expiredInfo!!.timeStamp)
                info.putInt("present_days", result!!.result!!.expiredInfo!!.presentDays)
            }
            // A value of -2 marks a successful HTTP call whose body was empty or unparseable; for
            // example, a blank body gives callback(-2, null, false).
            responseCode = result?.code ?: -2
        }
        scope.uiThread { callback(responseCode, result?.result, typeUpdated) }
    }
}
