/*
 * Reads the login response produced by LoginRequestTask and reports success, a code, the parsed
 * result and the user-type flag through the parent's callback. Only a successful response that
 * parses to code 0 with a non-empty token stores anything. In that case it saves the token, email,
 * encoded password, login flag, VIP level and device count, and it updates the user type. Every
 * other path reports failure and saves nothing.
 */
package app.account.tasks

import app.account.ui.MainConfig as UserConfig
import app.account.ui.DisconnectHelper
import app.support.device.ResultDataType
import app.config2.ProfileConfig as MainConfig
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlin.jvm.internal.Ref
import lib.sdk.core.net.WrapResult
import calbevex.free.unblock.proxy.vpn.connect.api.entity.ResultData
import calbevex.free.unblock.proxy.vpn.connect.api.entity.UserStatusInfo

class LoginResultTask(
    private val parent: LoginRequestTask,
    private val loginResult: WrapResult,
    private val typeFlag: Ref.BooleanRef
) {
    lateinit var scope: CoroutineScope
    fun run() {
        if (loginResult.isSuccessful) {
            var tmp: ResultData<UserStatusInfo>? = null
            val cdata = loginResult.decodedBody
            if (!cdata.isNullOrEmpty()) {
                try {
                    // A body that fails to parse is swallowed and leaves tmp null, which the
                    // branch below reports as failure with code -2.
                    tmp = Gson().fromJson<ResultData<UserStatusInfo>>(
                        cdata,
                        ResultDataType(
                            UserStatusInfo::class.java
                        )
                    )
                } catch (e: Exception) { /* no-op */
                }
            }
            if (tmp != null && tmp.code == 0 && tmp.result != null) {
                val token = tmp.result!!.token
                if (token.isNullOrEmpty()) {
                    // A code-0 answer without a token still counts as failure, reported with -2
                    // and no result data.
                    parent.callback.invoke(false, -2, null, typeFlag.element)
                } else {
                    MainConfig.getInstance().putString("token", token)
                    val userConfig = UserConfig.getInstance()
                    userConfig.putString("user_email", parent.username)
                    userConfig.putString("user_password", ConfigUtils.encodeCredential(parent.password))
                    userConfig.putBoolean("has_logined", true)
                    userConfig.setVipLevel(tmp.result!!.vipLevel)
                    userConfig.setDeviceCount(tmp.result!!.activeDeviceList.size)
                    // The shared flag is set before the callback runs, so the callback receives
                    // the updated user type.
                    typeFlag.element = DisconnectHelper.instance.updateUserType(tmp.result!!.type)
                    parent.callback.invoke(true, loginResult.code, tmp, typeFlag.element)
                }
            } else {
                parent.callback.invoke(false, tmp?.code ?: -2, tmp, typeFlag.element)
            }
        } else {
            // Transport failures get a synthetic result that carries the response code and the
            // error message, or an empty message when there is no error.
            val tmp = ResultData<UserStatusInfo>()
            tmp.code = loginResult.code
            tmp.msg = loginResult.error?.message ?: ""
            parent.callback.invoke(false, loginResult.code, tmp, typeFlag.element)
        }
    }
}
