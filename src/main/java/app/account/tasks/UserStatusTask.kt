/*
 * Turns a user-status response from the login flow into a callback result for loginTask, storing
 * the login info together with the task's password when the server reports code 0 with a result.
 */
package app.account.tasks

import com.google.gson.Gson
import java.lang.reflect.Type
import kotlinx.coroutines.CoroutineScope
import calbevex.free.unblock.proxy.vpn.connect.api.entity.ResultData
import calbevex.free.unblock.proxy.vpn.connect.api.entity.UserStatusInfo
import app.support.device.ResultDataType
import app.net.masked.MaskedResponse

class UserStatusTask(
    private val scope: CoroutineScope,
    private val loginTask: LoginTask,
    private val response: MaskedResponse
) {
    /** Parses the user status response, saves it on success and reports the result to the login callback. */
    suspend fun run() {
        if (response.isSuccessful) {
            val jsonBody = response.decodedBody
            var resultData: ResultData<UserStatusInfo>? = null
            if (!jsonBody.isNullOrEmpty()) {
                try {
                    val type: Type = ResultDataType(UserStatusInfo::class.java)
                    resultData = Gson().fromJson<ResultData<UserStatusInfo>>(jsonBody, type)
                } catch (_: Exception) {
                }
            }

            if (resultData == null) {
                // An empty body or unparsable JSON counts as failure and passes the HTTP status
                // code rather than a server code.
                loginTask.callback.invoke(false, response.getCode())
                return
            }

            if (resultData.code == 0 && resultData.result != null) {
                ConfigUtils.saveLoginInfo(resultData.result as UserStatusInfo, loginTask.password)
                loginTask.callback.invoke(true, resultData.code)
            } else {
                loginTask.callback.invoke(false, resultData.code)
            }
        } else if (response.getCode() == 401) {
            ConfigUtils.notifyRelogin()
            loginTask.callback.invoke(false, response.getCode())
        }
    }
}
