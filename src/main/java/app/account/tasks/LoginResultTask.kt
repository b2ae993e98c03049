package app.account.tasks

import app.vpn.client.core.common.base.UserConfig
import app.vpn.client.core.common.base.UserType
import app.support.device.ResultDataType
import app.vpn.client.core.common.feature.config.MainConfig
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlin.jvm.internal.Ref
import lib.sdk.core.net.WrapResult
import calbevex.free.unblock.proxy.vpn.connect.api.entity.ResultData
import calbevex.free.unblock.proxy.vpn.connect.api.entity.UserStatusInfo

/**
 * Handles the login response. typeFlag is shared with the caller and changes only on a successful
 * login with a token.
 */
class LoginResultTask(
    private val parent: LoginRequestTask,
    private val loginResult: WrapResult,
    private val typeFlag: Ref.BooleanRef
) {
    lateinit var scope: CoroutineScope
    fun run() {
        if (loginResult.isSuccess()) {
            var tmp: ResultData<UserStatusInfo>? = null
            val cdata = loginResult.body
            // An empty or unparsable body leaves tmp null, which is reported as code -2 with no
            // result.
            if (!cdata.isNullOrEmpty()) {
                try {
                    tmp = Gson().fromJson<ResultData<UserStatusInfo>>(
                        cdata,
                        ResultDataType(
                            UserStatusInfo::class.java
                        )
                    )
                } catch (e: Exception) { /* no-op */
                }
            }
            if (tmp != null && tmp.getCode() == 0 && tmp.getResult() != null) {
                val token = tmp.getResult()!!.getToken()
                // A code 0 response without a token fails with -2, and nothing is stored.
                if (token.isNullOrEmpty()) {
                    parent.callback.invoke(false, -2, null, typeFlag.element)
                } else {
                    MainConfig.getInstance().putString("token", token)
                    val userConfig = UserConfig.getInstance()
                    userConfig.putString("user_email", parent.username)
                    // The password is stored only in encoded form.
                    userConfig.putString("user_password", ConfigUtils.encodePassword(parent.password))
                    userConfig.putBoolean("has_logined", true)
                    userConfig.setVipLevel(tmp.getResult()!!.getVipLevel())
                    // The device count is the size of the active device list.
                    userConfig.setDeviceCount(tmp.getResult()!!.getActiveDeviceList().size)
                    typeFlag.element = UserType.isVipType(tmp.getResult()!!.getType())
                    // Success passes the network result's code, the parsed result and the VIP
                    // flag.
                    parent.callback.invoke(true, loginResult.code(), tmp, typeFlag.element)
                }
            } else {
                parent.callback.invoke(false, tmp?.getCode() ?: -2, tmp, typeFlag.element)
            }
        } else {
            // On a transport failure, a new ResultData carries the network code and the exception
            // message, or "" if there is none.
            val tmp = ResultData<UserStatusInfo>()
            tmp.setCode(loginResult.code())
            tmp.setMsg(loginResult.exception?.message ?: "")
            parent.callback.invoke(false, loginResult.code(), tmp, typeFlag.element)
        }
    }
}
