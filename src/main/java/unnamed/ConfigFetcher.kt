/*
 * Fetches remote settings and stores them, in one of three modes chosen by the integer given at
 * construction; the companion holds one shared instance per mode. Mode 0 does nothing. Mode 1
 * requests the endpoint named by the activity_url resource and stores the parsed result as text
 * under "operate_config" in HomeConfig. Mode 2 requests the setting endpoint, saves the
 * "ip-country" response header, and copies "purchase" and "download-android" into ProfileConfig.
 * Both requests send UserAccount's common parameters, and an unsuccessful response leaves all
 * stored values unchanged.
 */
package unnamed

import app.config2.ProfileConfig
import app.account.tasks.ProxyConfig
import app.account.tasks.UserAccount
import app.home.config.HomeConfig
import app.lifecycle.ServerConfig
import com.gallarel.framework.DarkmagicApplication
import android.text.TextUtils
import wifisecurity.ufovpn.android.R
import java.util.HashMap

/**
 * Any selector other than 0, 1 or 2 makes invoke throw NullPointerException.
 */
class ConfigFetcher(private val selector: Int) : Function0<Unit> {
    override fun invoke() {
        when (selector) {
            // this selector has nothing to fetch
            0 -> {}
            1 -> {
                val result = app.account.tasks.NetworkHolder.httpClient.get(
                    ServerConfig.apiUrl(
                        DarkmagicApplication.getAppContext().getString(R.string.activity_url)
                    ), UserAccount.buildCommonParams(HashMap())
                )
                if (result.isSuccessful()) {
                    // A missing body is parsed as an empty string, and parseResult may return
                    // null, which the next check handles.
                    val resultInfo = UserAccount.parseResult(result.decodedBody ?: "")
                    val uiConfig: String?
                    if (resultInfo != null && resultInfo.result != null) {
                        uiConfig = resultInfo.result.toString()
                    } else {
                        uiConfig = null
                    }
                    // A null or empty config is skipped, so an earlier operate_config stays in
                    // place.
                    if (!TextUtils.isEmpty(uiConfig)) {
                        HomeConfig.getInstance().putString("operate_config", uiConfig!!)
                    }
                }
            }
            2 -> {
                val result = app.account.tasks.NetworkHolder.httpClient.get(
                    ServerConfig.apiUrl(
                        DarkmagicApplication.getAppContext().getString(R.string.setting_urlpath)
                    ), UserAccount.buildCommonParams(HashMap())
                )
                if (result.isSuccessful()) {
                    val resultInfo = UserAccount.parseResult(result.decodedBody ?: "")
                    val headers = result.headers
                    if (headers != null) {
                        // When the header is absent, saveIpCode still runs and receives null.
                        UserAccount.saveIpCode(headers["ip-country"] as String?)
                    }
                    var purchase: String? = null
                    if (resultInfo != null && resultInfo.result != null) {
                        purchase = resultInfo.result.optString("purchase")
                    }
                    // Each key is stored only when non-empty, so a missing key keeps the value
                    // saved by an earlier fetch.
                    if (!TextUtils.isEmpty(purchase)) {
                        ProfileConfig.getInstance().putString("jump_to_pay", purchase!!)
                    }
                    var download: String? = null
                    if (resultInfo != null && resultInfo.result != null) {
                        download = resultInfo.result.optString("download-android")
                    }
                    if (!TextUtils.isEmpty(download)) {
                        ProfileConfig.getInstance().putString("jump_to_download", download!!)
                    }
                }
            }
            else -> throw NullPointerException()
        }
    }
    companion object {
        @JvmField val instance = ConfigFetcher(0)
        @JvmField val instanceAlt = ConfigFetcher(1)
        @JvmField val instanceAltTwo = ConfigFetcher(2)
    }
}
