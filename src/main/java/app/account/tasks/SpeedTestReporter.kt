package app.account.tasks

import app.account.ui.MainConfig
import app.ads.prefs.DeviceInfo
import app.config2.ProfileConfig
import app.latency.DeviceModelProvider
import app.lifecycle.ServerConfig
import app.util.NetworkUtil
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
            this.put("client_ip", ProfileConfig.instance.adminQueryIp)
            this.put("client_os", "android")
            this.put("client_network", NetworkUtil.getType(CalbeVex.context))
            this.put("package", CalbeVex.context.packageName)
            this.put("txid", UUID.randomUUID().toString())
            this.put("app_version", CalbeVex.instance.versionName())
            this.put("ip_operator", "")
            this.put("sim_operator", "")
            this.put("phone_country", Locale.getDefault().country)
            this.put("client_ts", System.currentTimeMillis())
            this.put("ch_mode", "speed_test")
            this.put("conn_way", "speed_test")
            this.put("device_id", DeviceInfo.instance.deviceId)
            this.put("vip_level", MainConfig.instance.vipLevel)
        }

        val deviceModel = DeviceModelProvider.model()
        val delayArray = JSONArray()
        for ((ip, ts) in delays) {
            val entry = JSONObject().apply {
                this.put("ss_ip", ip)
                this.put("used_ts", (ts as Number).toInt())
                this.put("model", deviceModel)
            }
            delayArray.put(entry)
        }
        payload.put("delays", delayArray)

        val url = ServerConfig.reportDelayUrl
        val jsonStr = payload.toString()
        NetworkHolder.client.postJson(url, headers, jsonStr)
    }
}
