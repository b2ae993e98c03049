/*
 * Builds a speed-test report and posts it to the delay-report URL. The JSON payload carries
 * client, network, device and VIP details. It also holds a delays array with one entry per map
 * key, giving the key as ss_ip, its value as used_ts and the protocol name as model.
 */
package app.account.tasks

import app.account.ui.MainConfig
import app.config2.ProfileConfig
import app.latency.PingLauncher2
import app.lifecycle.ServerConfig
import app.util.NetworkUtils
import java.util.Locale
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import org.json.JSONArray
import org.json.JSONObject
import calbevex.free.unblock.proxy.vpn.base.CalbeVex

class SpeedTestReporter(private val delays: ConcurrentHashMap<String, *>) {
    fun report() {
        val headers = HashMap<String, String>().apply {
            this["Content-Type"] = "application/gzip"
        }
        val payload = JSONObject().apply {
            this.put("ip_country", ConfigUtils.ipCountryCode)
            this.put("client_ip", ProfileConfig.getInstance().adminQueryIp)
            this.put("client_os", "android")
            this.put("client_network", NetworkUtils.getNetworkType(CalbeVex.context))
            this.put("package", CalbeVex.context.packageName)
            this.put("txid", UUID.randomUUID().toString())
            this.put("app_version", CalbeVex.instance.versionName())
            this.put("ip_operator", "")
            this.put("sim_operator", "")
            this.put("phone_country", Locale.getDefault().country)
            this.put("client_ts", System.currentTimeMillis())
            this.put("ch_mode", "speed_test")
            this.put("conn_way", "speed_test")
            this.put("device_id", app.ads.prefs.MainConfig.getInstance().deviceId)
            this.put("vip_level", app.account.ui.MainConfig.getInstance().vipLevel)
        }

        // The protocol name is read once and repeated on every entry as model.
        val deviceModel = PingLauncher2.getProtocolName()
        val delayArray = JSONArray()
        // Iterating a ConcurrentHashMap is weakly consistent, so entries added during the loop may
        // or may not be reported.
        for ((ip, ts) in delays) {
            val entry = JSONObject().apply {
                this.put("ss_ip", ip)
                // Each value must be a Number or the cast throws; fractional values are truncated,
                // so 123.9 becomes 123.
                this.put("used_ts", (ts as Number).toInt())
                this.put("model", deviceModel)
            }
            delayArray.put(entry)
        }
        payload.put("delays", delayArray)

        val url = ServerConfig.getReportDelayUrl()
        val jsonStr = payload.toString()
        // Nothing is read from the response.
        NetworkHolder.httpClient.postJson(url, headers, jsonStr)
    }
}
