/*
 * Uploads a proxy usage report to the upload host and retries any earlier failed report first. run
 * reuses the text in ReportCache.cacheFile when it is non-empty. Otherwise it builds fresh JSON:
 * placeholders when reset is true, or stats from the analytic cache file and the loaded profile.
 * On success an existing cache file is deleted and ReportCache.markUploaded is called. On failure
 * the body is saved to that file, so the next run sends it unchanged.
 */
package app.account.tasks

import app.intents.AppState
import app.lifecycle.ServerConfig
import analytics.EventTracker
import app.ads.prefs.MainConfig
import app.config2.ProfileConfig
import app.home.actions.ConnectPresenter
import app.util.NetworkUtils
import org.json.JSONObject
import calbevex.free.unblock.proxy.vpn.base.CalbeVex
import java.util.HashMap
import java.util.Locale
import java.util.UUID

class SsUsageReportTask(private val reset:Boolean=false) {
    fun run() {
        val header = hashMapOf("Content-Type" to "application/gzip")
        val file = ReportCache.cacheFile
        // Checked before the upload: an existing but empty cache file is still deleted and marked
        // uploaded after a freshly built report succeeds.
        val exist = file.exists()
        // a non-empty cached report is sent as is, otherwise a new one is built
        val data = (if (file.exists()) file.readText().takeIf { it.isNotEmpty() } else null) ?: run {
            val obj = JSONObject()
            var model = ""
            // A reset report sends zeros for the counters, -1 for the server counts and an empty
            // model, and later conn_result 0 instead of 1.
            if (reset) {
                obj.put("used_ts", 0)
                obj.put("broken_cnt", 0)
                obj.put("avg_delay", 0)
                obj.put("broken_check", 0)
                obj.put("ss_ip", "")
                obj.put("ss_domain", "")
                obj.put("users", -1)
                obj.put("on_user_1_4", -1)
                obj.put("tcp_cnt", -1)
                obj.put("udp_cnt", -1)
                obj.put("bandwidth", -1)
                obj.put("heart_users", -1)
            } else {
                val config = AppState.loadProfile()
                model = config?.proxyMode ?: ""
                val map = app.common.ColorUtils.readMap(AppState.analyticCacheFile) as HashMap<String, Any?>?
                if ((config == null) || (map == null)) {
                    // Returning null here makes data null, so run returns without sending
                    // anything.
                    return@run null
                }
                obj.put("used_ts", map["used_ts"])
                obj.put("broken_cnt", map["broken_cnt"])
                obj.put("avg_delay", map["avg_delay"])
                obj.put("broken_check", map["broken_check"])
                obj.put("ss_ip", config.host)
                obj.put("ss_domain", config.domain)
            }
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
            // Both branches put the same model; only ch_mode differs, "auto" for "mode_auto" and
            // the raw mode otherwise.
            if (mode == "mode_auto") {
                obj.put("model", model)
                obj.put("ch_mode", "auto")
            } else {
                obj.put("model", model)
                obj.put("ch_mode", mode)
            }
            obj.put("conn_way", ConnectPresenter.connectMode)
            obj.put("device_id", app.ads.prefs.MainConfig.getInstance().deviceId)
            obj.put("vip_level", app.account.ui.MainConfig.getInstance().vipLevel)
            obj.put("conn_random", ProfileConfig.getInstance().getInt("conn_random", 0))
            obj.put("conn_result", if (reset) 0 else 1)
            obj.toString()
        }
        // Reached when the profile or the analytic map could not be loaded.
        if (data.isNullOrEmpty()) {
            return
        }
        val success = NetworkHolder.httpClient.postJson("https://" + ServerConfig.getUploadHost() + "/report/ss_use/",header,data).isSuccessful()
        if(success){
            if (exist) {
                if (file.delete())
                    ReportCache.markUploaded(reset)
            }
            EventTracker.getInstance().logEvent("ss_use_upload_success")
        }else {
            // Saves the exact body, so the next call resends this report, even if that call's
            // reset value differs.
            file.writeText(data)
            EventTracker.getInstance().logEvent("ss_use_upload_failed")
        }
    }
}
