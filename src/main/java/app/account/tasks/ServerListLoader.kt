/*
 * Decides whether to reuse the cached server list or fetch a new one, then reports the list string
 * or null through onResult. The cache lives in ConfigUtils.cachedIp, backed by the file at
 * ServerConfig.configPath. It is reused while server_expire_time is in the future and the cached
 * country matches the current one. Otherwise the list is downloaded, cached and given a ten-minute
 * expiry.
 */
package app.account.tasks

import android.text.TextUtils
import app.config2.MainConfig
import app.config2.ProfileConfig
import app.lifecycle.ServerConfig
import app.util.FileUtils
import com.gallarel.framework.DarkmagicApplication
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import wifisecurity.ufovpn.android.R

/**
 * Task for loading server list from network
 */
class ServerListLoader(
    private val onResult: (String?) -> Unit
) {
    
    suspend fun run(scope: CoroutineScope) {
        var cachedIp = ConfigUtils.cachedIp
        // The memory cache is filled from the config file only when empty, so later calls skip the
        // disk read.
        if (TextUtils.isEmpty(cachedIp)) {
            cachedIp = FileUtils.instance.readText(File(ServerConfig.configPath))
            ConfigUtils.cachedIp = cachedIp
        }
        val mainConfig = MainConfig.getInstance()
        val now = System.currentTimeMillis()
        // The cached list is reused while it has not expired and was fetched for the current country
        if (now < mainConfig.getLong("server_expire_time", 0) && (ServerConfig.getInstance().countryCode ?: "") == ProfileConfig.getInstance().getString("cached_ss_list_country", null) && !TextUtils.isEmpty(cachedIp)) {
            onResult(cachedIp)
            return
        }
        // Old speed-test results are cleared whenever a fresh fetch is attempted, even if that
        // fetch then fails.
        mainConfig.putString("speed_test_result", "")
        val keyValues = ConfigUtils.buildCommonParams(hashMapOf())
        val masked = NetworkHolder.httpClient.get(ServerConfig.apiUrl(DarkmagicApplication.getContext().getString(R.string.server_list_v4)), keyValues)
        if (!masked.isSuccessful) {
            // onResult runs on the caller's dispatcher; only the error report is moved to Main,
            // after the callback.
            onResult(null)
            withContext(Dispatchers.Main) {
                ConfigUtils.reportServerListError(masked)
            }
            return
        }
        val headers = masked.headers
        if (headers != null) {
            ConfigUtils.saveIpCode(headers["ip-country"])
        }
        val resultData = ConfigUtils.parseResult(masked.decodedBody)
        ConfigUtils.onReloginCode(resultData?.code)
        if (resultData != null && resultData.code == 0) {
            CacheJsonWriter.writeJsonCache(resultData.result.toString())
            val mainCfg = MainConfig.getInstance()
            // Expiry is now plus 600000 ms; for example, a list fetched at t=1000000 is reused
            // until t=1600000.
            mainCfg.prefs.edit().putLong("server_expire_time", System.currentTimeMillis() + 10 * 60 * 1000L).apply()
            onResult(resultData.result.toString())
            return
        }
        onResult(null)
        withContext(Dispatchers.Main) {
            ConfigUtils.reportServerListError(null)
        }
    }
}
