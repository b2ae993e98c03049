/*
 * Sends a login request and hands the server's answer to LoginResultTask on the main thread. run
 * builds a JSON body with the credentials, device id, platform and device name. It encrypts the
 * body with the mask from the header map and posts it, waiting for the reply on the caller's
 * thread. scope must be assigned before run, because launch reads it.
 */
package app.account.tasks

import android.os.Build
import app.lifecycle.ServerConfig
import app.ads.prefs.MainConfig as MainConfigDevice
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject
import kotlin.jvm.internal.Ref
import calbevex.free.unblock.proxy.vpn.connect.api.entity.ResultData

class LoginRequestTask(
    val username: String,
    val password: String,
    val callback: (Boolean, Int, ResultData<*>?, Boolean) -> Unit
) {
    lateinit var scope: CoroutineScope
    fun run() {
        val json = JSONObject()
        json.put("username", username)
        json.put("password", password)
        json.put("dev_id", MainConfigDevice.getInstance().getDeviceId())
        json.put("os", "android")
        json.put("name", Build.MANUFACTURER + " - " + Build.MODEL)
        val map = ConfigUtils.buildHeaders(true)
        val result = NetworkHolder.httpClient.post(
            ServerConfig.loginUrl(),
            map,
            ConfigUtils.xorEncrypt(json.toString(), map["mask"] as String? ?: "")
        )
        // Starts false, and LoginResultTask sets it from the user type only after a login that
        // returns a token. The callback receives it on every path, so failures report false.
        val typeFlag = Ref.BooleanRef()
        typeFlag.element = false
        // The response is handled on the main thread
        scope.launch(Dispatchers.Main) {
            LoginResultTask(this@LoginRequestTask, result, typeFlag).run()
        }
    }
}
