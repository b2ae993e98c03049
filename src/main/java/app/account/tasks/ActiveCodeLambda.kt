/*
 * Redeems an activation code by posting it to the server and reporting the outcome through
 * callback. The JSON body is XOR-encrypted with the mask header from UserAccount's auth headers,
 * and postJson returns the response directly, so invoke waits for it. The reply is decoded by
 * UserAccount.parseResult. If invoke already runs on the main looper the callback is called at
 * once; otherwise CallbackRunnable carries the captured values to a main-thread Handler.
 */
package app.account.tasks

import android.os.Handler
import android.os.Looper
import app.lifecycle.ServerConfig
import org.json.JSONObject
import calbevex.free.unblock.proxy.vpn.base.CalbeVex
import wifisecurity.ufovpn.android.R

class ActiveCodeLambda(
    private val code: String,
    val callback: (Boolean, String, Int) -> Unit
) : () -> Unit {

    override fun invoke() {
        val body = JSONObject().apply {
            put("code", code)
        }
        val headers = UserAccount.buildAuthHeaders()

        var success = false
        var days = 0
        var resultCode = 0
        val httpClient = NetworkHolder.httpClient
        val url = ServerConfig.apiUrl(
            CalbeVex.appContext.getString(R.string.active_code_url)
        )
        val response = httpClient.postJson(
            url, headers, UserAccount.xorEncrypt(
                body.toString(),
                headers["mask"] ?: ""
            )
        )

        if (response.isSuccessful) {
            val parseResult = UserAccount.parseResult(response.decodedBody)
            if (parseResult != null && parseResult.code == 0) {
                success = true
                // optInt yields 0 when days is absent, and the elvis also gives 0 when result is
                // null.
                days = parseResult.result?.optInt("days") ?: 0
            } else {
                // -2 marks a reply parseResult could not parse; otherwise the server's nonzero
                // code is passed on.
                resultCode = parseResult?.code ?: -2
            }
        } else {
            // Transport failures report the HTTP status, e.g. 500, in the same Int as server
            // codes.
            resultCode = response.code
        }

        val finalSuccess = success
        val finalDays = days
        val finalCode = resultCode

        val mainLooper = Looper.getMainLooper()
        if (Looper.myLooper() == mainLooper) {
            callback(finalSuccess, finalDays.toString(), finalCode)
        } else {
            Handler(mainLooper).post(CallbackRunnable(this, finalSuccess, finalDays, finalCode))
        }
    }
}
