/*
 * Builds a connection-config request for one location, masks it with xorEncrypt using the auth
 * headers' mask value, posts it to the configured use URL and reports the outcome through cb on
 * the main thread. A TimeoutWatcher coroutine runs beside the request and shares the cancelled
 * flag with it. If the flag is set by the time the post returns, run returns without invoking cb;
 * otherwise the watcher job is cancelled. On success the option list is passed on and the server's
 * used proxy modes are saved, and whether incentive fields were sent decides if ConnectState.smart
 * follows the result.
 */
package app.account.tasks

import com.google.gson.Gson
import java.lang.reflect.Type
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref
import org.json.JSONArray
import org.json.JSONObject
import calbevex.free.unblock.proxy.vpn.base.CalbeVex
import calbevex.free.unblock.proxy.vpn.connect.api.entity.ConnectInfo
import calbevex.free.unblock.proxy.vpn.connect.api.entity.ResultData
import wifisecurity.ufovpn.android.R
import app.ads.prefs.MainConfig
import app.home.ConnectState
import app.config2.ConfigData
import app.config2.ProfileConfig
import app.config2.VideoConfig
import app.lifecycle.ServerConfig
import app.support.device.ResultDataType
import app.intents.AppPrefs

/**
 * Requests a VPN connection config from the backend
 * and invokes the callback with the result on the main thread.
 *
 * @param scope Coroutine scope.
 * @param cb Callback invoked on completion.
 * @param currentLocation Target location.
 */
class ConnectRequestTask(
    private val scope: CoroutineScope,
    val cb: (List<*>?, Boolean, Int, String?) -> Unit,
    private val currentLocation: ConfigData,
    private val blockedIps: JSONArray?,
    private val isSmartMode: Boolean
) {
    val callback: (List<*>?, Boolean, Int, String?) -> Unit
        get() = cb


    suspend fun run() {
        // Ref.BooleanRef gives the watcher and this method one mutable flag they both see.
        val cancelled = Ref.BooleanRef()
        cancelled.element = false
        // Runs alongside the request; once it sets cancelled, the response is ignored
        val cancelJob = scope.launch {
            TimeoutWatcher(this@ConnectRequestTask, cancelled).watch()
        }

        val requestJson = JSONObject()
        val deviceId = MainConfig.getInstance().getDeviceId()
        requestJson.put("dev_id", deviceId)

        val regionId = currentLocation.region
        requestJson.put("location_id", regionId)

        if (blockedIps != null) {
            requestJson.put("blocked_ips", blockedIps)
        }

        requestJson.put("os", "android")

        val appVersion = CalbeVex.getInstance().getAppVersion()
        requestJson.put("app_version", appVersion)

        val ssmodels = JSONArray()
        val proxyMode = ProfileConfig.getInstance().getProxyMode()
        ssmodels.put(proxyMode)
        requestJson.put("ssmodel", ssmodels)

        val incentiveLeftTs = AppPrefs.getInstance().getIncentiveLeftTs()
        var useIncentive = false
        if (isSmartMode) {
            val videoConfig = VideoConfig.getInstance()
            val smartEnabled = videoConfig.getBoolean("incentive_enable", true)
            var useSmartFlag = smartEnabled

            if (smartEnabled) {
                val incModeNum = videoConfig.getInt("inc_mode_num", -1)
                // Any inc_mode_num of zero or below, including the default -1, enables the
                // incentive. Otherwise the user must be past that many days: inc_mode_num 3 allows
                // day 4 but not day 3.
                if (0 == incModeNum || incModeNum <= 0) {
                    useSmartFlag = true
                } else {
                    val daysSinceFirstUse = MainConfig.getInstance().getDaysSinceFirstUse()
                    useSmartFlag = daysSinceFirstUse > incModeNum
                }
            }

            if (useSmartFlag) {
                val leftTs = incentiveLeftTs
                // Channel and remaining time are sent only when the stored incentive time is
                // positive, and only then does useIncentive let ConnectState.smart track the
                // outcome.
                if (leftTs > 0) {
                    val channelPrefs = VideoConfig.getInstance().prefs
                    val incentiveChannel = channelPrefs.getString("incentive_channel", "")
                    requestJson.put("channel", incentiveChannel)

                    requestJson.put("incentive_left_ts", incentiveLeftTs)
                    useIncentive = true
                }
            }
        }

        val headers = ConfigUtils.buildAuthHeaders()
        val httpClient = NetworkHolder.getHttpClient()

        val url = ServerConfig.apiUrl(CalbeVex.getAppContext().getString(R.string.use_url))
        val maskKey = headers["mask"]
        // The body is masked with the mask value taken from the same headers map that goes with
        // the request.
        val encryptedBody = ConfigUtils.xorEncrypt(requestJson.toString(), maskKey ?: "")

        val response = httpClient.postJson(url, headers, encryptedBody)

        // Checked before cancelling the watcher: if a timeout already fired, the response is
        // dropped and no callback runs from here.
        if (cancelled.element) {
            return
        }
        cancelJob.cancel()

        var errorMessage: String? = null
        if (response.isSuccessful) {
            val responseHeaders = response.getHeaders()
            if (responseHeaders != null) {
                ConfigUtils.saveIpCode(responseHeaders["ip-country"])
            }

            var optionList: List<*>? = null
            var resultData: ResultData<ConnectInfo>? = null
            val jsonBody = response.decodedBody
            if (!jsonBody.isNullOrEmpty()) {
                try {
                    val type: Type = ResultDataType(ConnectInfo::class.java)
                    // Malformed JSON is swallowed, leaving resultData null, which later yields
                    // code -2.
                    resultData = Gson().fromJson<ResultData<ConnectInfo>>(jsonBody, type)
                } catch (_: Exception) {
                }
            }

            val code = resultData?.code
            // Runs for every HTTP-success response, even when parsing failed and code is null.
            ConfigUtils.onReloginCode(code)

            val isSuccess: Boolean
            val finalCode: Int
            if (resultData != null && resultData.code == 0 && resultData.result != null) {
                val connectInfo = resultData.result as ConnectInfo
                optionList = connectInfo.optionList
                // An empty or missing option list counts as failure with code 10040 and returns
                // before ConnectState.smart is updated.
                if (optionList.isNullOrEmpty()) {
                    withContext(Dispatchers.Main) {
                        cb.invoke(null, false, 10040, null)
                    }
                    return
                }
                finalCode = resultData.code
                isSuccess = true
                val usedModes = connectInfo.useMode
                if (!usedModes.isNullOrEmpty()) {
                    var modeString = ""
                    for (mode in usedModes) {
                        modeString += "$mode,"
                    }
                    // Drops the trailing comma: modes [a, b] build "a,b," and are stored as "a,b"
                    // under auto_proxy.
                    modeString = modeString.substring(0, modeString.length - 1)
                    val prefs = ProfileConfig.getInstance()
                    prefs.putString("auto_proxy", modeString)
                }
            } else {
                // A parsed error keeps its server code and msg, while a missing body or parse
                // failure reports -2 with a null message.
                finalCode = code ?: -2
                isSuccess = false
                errorMessage = resultData?.msg
            }

            ConnectState.smart = if (useIncentive) isSuccess else false
            withContext(Dispatchers.Main) {
                cb.invoke(optionList, isSuccess, finalCode, errorMessage)
            }
        } else {
            // On HTTP-level failure the status message and code go to cb with no option list, and
            // ConnectState.smart is left unchanged.
            val errorBody = response.message
            errorMessage = errorBody
            val code = response.getCode()
            withContext(Dispatchers.Main) {
                cb.invoke(null, false, code, errorMessage)
            }
        }
    }
}
