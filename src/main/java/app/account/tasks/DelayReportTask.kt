/*
 * Builds a JSON report of connection delay samples, adds client, network and proxy-mode details,
 * and posts it in the background. The suspend run waits one second and then fills the shared
 * fields. It converts each DataDelay to JSON through Gson after stamping it with the current
 * protocol name. The serialized body then goes to sendReport on GlobalScope, so the caller never
 * waits for the upload.
 */
package app.account.tasks

import app.ads.prefs.MainConfig
import app.config2.ProfileConfig
import app.home.actions.ConnectPresenter
import app.latency.PingLauncher2
import app.util.NetworkUtils
import com.google.gson.Gson
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject
import calbevex.free.unblock.proxy.vpn.base.CalbeVex
import calbevex.free.unblock.proxy.vpn.bridge.DataDelay
import java.util.Locale
import java.util.UUID

class DelayReportTask(private val data:List<DataDelay>) {
    private fun sendReport(header:Map<String,String>,body:String){
        NetworkHolder.httpClient.postJson(ReportCache.apiUrl(), header, body)
    }

    suspend fun run() {
        // Waits one second before reading any state, so the values below are taken a second after
        // the call.
        delay(1000)
        val header = hashMapOf("Content-Type" to "application/gzip")
        val obj = JSONObject()
        obj.put("ip_country", ConfigUtils.ipCountryCode)
        obj.put("client_ip", ProfileConfig.getInstance().adminQueryIp)
        obj.put("client_os", "android")
        obj.put("client_network", NetworkUtils.getNetworkType(CalbeVex.appContext()))
        obj.put("package", CalbeVex.appContext().packageName)
        obj.put("txid", UUID.randomUUID().toString())
        obj.put("app_version", CalbeVex.app().versionName())
        obj.put("sim_operator", "")
        val locale = Locale.getDefault()
        val country = locale.country
        obj.put("phone_country", country)
        obj.put("client_ts", System.currentTimeMillis())
        val mode = ProfileConfig.getInstance().usedProxyMode
        // "mode_auto" is reported as "auto"; any other mode string is sent unchanged.
        if (mode == "mode_auto") {
            obj.put("ch_mode", "auto")
        } else {
            obj.put("ch_mode", mode)
        }
        obj.put("conn_way", ConnectPresenter.connectMode)
        obj.put("device_id", app.ads.prefs.MainConfig.getInstance().deviceId)
        obj.put("vip_level", app.account.ui.MainConfig.getInstance().vipLevel)
        val protocolName = PingLauncher2.getProtocolName()
        val array = JSONArray()
        for (i in data) {
            // Mutates the caller's items, so they keep this protocol name after run returns.
            i.model = protocolName
            val gson = Gson()
            val str = gson.toJson(i)
            val obj1 = JSONObject(str)
            array.put(obj1)
        }
        obj.put("delays", array)
        val body = obj.toString()
        // The upload is launched and not awaited, so send failures never reach the caller.
        GlobalScope.launch {
            sendReport(header,body)
        }
    }
}
