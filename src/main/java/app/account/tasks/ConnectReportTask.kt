/*
 * Sends one connection-result report to the upload host's /report/ss_connect/ endpoint. A body
 * left in the pending cache file by an earlier failed send is sent again unchanged. Only when that
 * file is missing or empty does it build a fresh JSON payload from profile, device, network and
 * app settings plus the constructor values. A failed post writes the body back to the pending file
 * for a later run. A successful one clears that file only when the cache marker file existed when
 * run began.
 */
package app.account.tasks

import app.config2.ProfileConfig
import app.ads.prefs.MainConfig
import app.lifecycle.ServerConfig
import app.home.actions.ConnectPresenter
import app.util.NetworkUtils
import org.json.JSONObject
import java.io.File
import java.util.HashMap
import java.util.Locale
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import calbevex.free.unblock.proxy.vpn.base.CalbeVex

/**
 * Reports the VPN connection result.
 * Sends the saved pending report if there is one; otherwise builds the payload.
 *
 * @param scope Coroutine scope.
 * @param usedTsx Proxy model reported as "model".
 * @param usedTs Time reported as "used_ts".
 * @param isConnect Connection result flag.
 */
class ConnectReportTask(
    private val scope: CoroutineScope,
    private val usedTsx: String,
    private val usedTs: Long,
    private val isConnect: Boolean
) {

    fun run() {
        val headers = HashMap<String, String>()
        headers["Content-Type"] = "application/gzip"

        // Read before the request, so a marker created or removed during the post does not change
        // whether the pending file is deleted afterwards.
        val useCache = ReportCache.getMarkerFile().exists()
        val connectSuccess = if (true == isConnect) 1 else 0

        val pendingFile: File = ReportCache.getPendingFile()
        // A replayed body keeps its original txid, client_ts and other fields, since nothing below
        // edits it.
        var bodyParams: String =
            if (pendingFile.exists()) {
                pendingFile.readText()
            } else {
                ""
            }

        if (bodyParams.isEmpty()) {
            val jsonObject = JSONObject()
            val ipCountry = ConfigUtils.getIpCountryCode()
            jsonObject.put("ip_country", ipCountry)

            val clientIp: String = ProfileConfig.getInstance().adminQueryIp
            jsonObject.put("client_ip", clientIp)

            jsonObject.put("client_os", "android")

            val networkType: String = app.util.NetworkUtils.getNetworkType(CalbeVex.getAppContext())
            jsonObject.put("client_network", networkType)

            val packageName = CalbeVex.getAppContext().packageName
            jsonObject.put("package", packageName)

            val txid = UUID.randomUUID()
            jsonObject.put("txid", txid.toString())

            val appVersion = CalbeVex.getInstance().getAppVersion()
            jsonObject.put("app_version", appVersion)

            val simOperatorName = ""
            jsonObject.put("sim_operator", simOperatorName)

            val simCountryCode = Locale.getDefault().country
            jsonObject.put("phone_country", simCountryCode)

            val clientTimestamp = System.currentTimeMillis()
            jsonObject.put("client_ts", clientTimestamp)

            val proxyMode = ProfileConfig.getInstance().usedProxyMode
            if ("mode_auto" == proxyMode) {
                jsonObject.put("model", usedTsx)
                jsonObject.put("ch_mode", "auto")
            } else {
                jsonObject.put("model", usedTsx)
                jsonObject.put("ch_mode", proxyMode)
            }

            val connectWay = ConnectPresenter.connectMode
            jsonObject.put("conn_way", connectWay)

            val deviceId = MainConfig.getInstance().getDeviceId()
            jsonObject.put("device_id", deviceId)

            val vipLevel = app.account.ui.MainConfig.getInstance().vipLevel
            jsonObject.put("vip_level", vipLevel)

            // Extra parameters are put after the fixed fields, so a key such as model or package
            // is replaced by its extra value, while used_ts and conn_result are written last and
            // cannot be overridden this way.
            val extraParams = ReportCache.getExtraParams()
            if (extraParams != null) {
                val keys = extraParams.keys
                for (key in keys) {
                    jsonObject.put(key, extraParams[key])
                }
            }

            jsonObject.put("used_ts", usedTs)
            // Inverts the flag: isConnect true gives connectSuccess 1 and conn_result 0, and
            // isConnect false gives connectSuccess 0 and conn_result 1.
            jsonObject.put("conn_result", 1 xor connectSuccess)
            val bodyJsonString = jsonObject.toString()
            bodyParams = bodyJsonString
        }

        if (bodyParams.isEmpty()) {
            return
        }
        val response = NetworkHolder.getHttpClient().postJson(
            "https://" + ServerConfig.getUploadHost() + "/report/ss_connect/",
            headers,
            bodyParams
        )
        if (response.isSuccessful) {
            // onReported runs only when the marker existed and delete() returned true, so a failed
            // delete leaves the file in place to be read by the next run.
            if (useCache) {
                val deleted = ReportCache.getPendingFile().delete()
                if (deleted) {
                    ReportCache.onReported(usedTsx, usedTs, isConnect)
                }
            }
        } else {
            // Keep the body so it can be sent later
            ReportCache.getPendingFile().writeText(bodyParams)
        }
    }
}
