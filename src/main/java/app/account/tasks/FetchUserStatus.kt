/*
 * Posts XOR-masked user-status parameters and parses the reply into ResultData<UserStatusInfo>. On
 * success it stores the VIP level, device count and expiry details in MainConfig. Every path that
 * returns normally calls the callback once, with either the result or null. The caller supplies
 * headers holding the mask, the request JSON and a shared BooleanRef. The flag in that ref is
 * overwritten only when the reply carries expiry info; otherwise its earlier value is reported.
 */
package app.account.tasks

import app.account.ui.DisconnectHelper
import app.account.ui.MainConfig
import app.lifecycle.ServerConfig
import app.support.device.ResultDataType
import com.google.gson.Gson
import kotlin.jvm.internal.Ref
import org.json.JSONObject
import calbevex.free.unblock.proxy.vpn.base.CalbeVex
import calbevex.free.unblock.proxy.vpn.connect.api.entity.ResultData
import calbevex.free.unblock.proxy.vpn.connect.api.entity.UserStatusInfo
import wifisecurity.ufovpn.android.R

class FetchUserStatus(
    private val headers: HashMap<String, String>,
    private val params: JSONObject,
    private val callback: (ResultData<UserStatusInfo>?, Boolean) -> Unit,
    private val vipFlag: Ref.BooleanRef
) {
    fun fetch() {
        val url = ServerConfig.apiUrl(CalbeVex.context.getString(R.string.get_user_status_url))
        val bodyString = params.toString()
        val maskValue = headers["mask"] ?: ""
        val encryptedBody = ConfigUtils.xorEncrypt(bodyString, maskValue)
        val response = NetworkHolder.httpClient.postJson(url, headers, encryptedBody)
        // A failed HTTP status, an empty body and unparsable JSON all reach the callback as null,
        // with the flag left unchanged.
        if (response.isSuccessful) {
            val content = response.decodedBody
            val result = content?.takeIf { it.isNotEmpty() }?.let {
                try { Gson().fromJson(it, ResultDataType(UserStatusInfo::class.java)) as ResultData<UserStatusInfo> } catch (e: Exception) { null }
            }
            if (result == null) {
                callback(null, vipFlag.element)
            } else {
                // The relogin check runs for every parsed reply, whatever its code, before the
                // success test.
                ConfigUtils.onReloginCode(result.code)
                if (result.code == 0 && result.result != null) {
                    MainConfig.getInstance().setVipLevel(result.result!!.vipLevel)
                    // The device count is the size of activeDeviceList, so three entries store 3.
                    MainConfig.getInstance().setDeviceCount(result.result!!.activeDeviceList.size)
                    result.result!!.expiredInfo?.let {
                        vipFlag.element = DisconnectHelper.instance.updateUserType(result.result!!.type)
                        MainConfig.getInstance().putLong("pro_expire_time", it.timeStamp)
                        MainConfig.getInstance().putInt("present_days", it.presentDays)
                    }
                }
                callback(result, vipFlag.element)
            }
        } else {
            callback(null, vipFlag.element)
        }
    }
}
