/*
 * Posts the device id, masked with the auth headers' "mask" value, to the logout endpoint. It
 * passes the response's success flag to the callback on the main thread.
 */
package app.account.tasks

import android.os.Handler
import android.os.Looper
import app.ads.prefs.MainConfig
import app.lifecycle.ServerConfig
import app.net.masked.MaskedResponse
import com.gallarel.framework.DarkmagicApplication
import org.json.JSONObject
import wifisecurity.ufovpn.android.R

class LogoutRequestTask(
    val callback: (Boolean) -> Unit
) {

    suspend fun run() {
        val body = JSONObject().apply {
            put("dev_id", MainConfig.getInstance().deviceId)
        }
        val headers = UserAccount.buildAuthHeaders()
        val client = NetworkHolder.httpClient
        val resp = client.postJson(
            ServerConfig.apiUrl(DarkmagicApplication.c().getString(R.string.logout_url)),
            headers,
            UserAccount.xorEncrypt(body.toString(), headers["mask"] ?: "")
        )
        handleResponse(resp)
    }

    // Delivers the result on the main thread.
    private suspend fun handleResponse(resp: MaskedResponse) {
        val mainLooper = Looper.getMainLooper()
        // On the main looper the callback runs at once, before this method returns.
        if (Looper.myLooper() === mainLooper) {
            callback(resp.isSuccessful)
        } else {
            // Elsewhere it is queued on the main looper and runs later.
            Handler(mainLooper).post { callback(resp.isSuccessful) }
        }
    }
}
