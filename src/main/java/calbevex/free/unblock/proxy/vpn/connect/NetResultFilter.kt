/*
 * Screens failed network requests and starts recovery for the ones that matter. Requests whose
 * URLs match a set of exclusions get no follow-up. Other failures whose status is not on a list of
 * known codes are sampled at a configured ratio and reported as JSON in a background coroutine.
 * Each non-excluded failure then reaches handleResult, which sets the shared login flag so only
 * one caller goes on. If a network is up, it starts a URL probe job unless one is still running.
 */
package calbevex.free.unblock.proxy.vpn.connect

import android.content.Context
import android.net.ConnectivityManager
import androidx.annotation.Keep
import app.config2.MainConfig
import app.account.tasks.ConnectStats
import app.account.tasks.UrlProbeTask
import app.account.tasks.UserAccount
import app.lifecycle.ServerConfig
import app.account.ui.MainConfig as VipManager
import app.account.tasks.ReportFailureCoroutine
import com.gallarel.framework.DarkmagicApplication
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.dispatch.ResultListener
import app.network.callback.RequestRecord
import org.json.JSONObject
import unnamed.PathFilterLambda
import calbevex.free.unblock.proxy.vpn.base.CalbeVex

@Keep
class NetResultFilter : ResultListener {

    @JvmField
    val API_INFO_RECORD = "/info/record"
    @JvmField
    val API_INFO_EVENTS = "/info/events"
    /**
     * A negative value means the ratio is not loaded yet. The first report candidate reads it from
     * preferences, where the default of 0 means nothing is sent.
     */
    private var failApiUploadRatio = -0.1F

    /**
     * Returns true when a failed request needs no further check. As a side effect it may report
     * the failure.
     */
    private fun noNeedCheck(request: RequestRecord): Boolean {
        // A null URL counts as needing a check and is never reported.
        val url = request.url ?: return false
        val code: Int = request.httpCode ?: 0
        val jFacebook = url.startsWith("http://") || url.startsWith(ByPassUrl_FaceBook)
        val tokenExpired = url == ServerConfig.getTokenLoginUrl() && code == 400
        val recordOrEvents = url.contains(API_INFO_RECORD) || url.contains(API_INFO_EVENTS)
        val oldStatusUrl = Utility.isOldStatusUrl(url) || "https://www.baidu.com/" == url
        val maybeAttack = Utility.maybeAttackFlow(url)
        // The report requests (ss_use, ss_delay, admin_failed): a failed report is not reported again.
        val report = PathFilterLambda(1, url).matches()
        val ignored = jFacebook || tokenExpired || recordOrEvents || oldStatusUrl || maybeAttack || report
        // Only failures outside the listed codes can be reported. A null httpCode becomes 0 here,
        // so it qualifies.
        if (!ignored && code != 200 && code != 400 && code != 401 && code != 402 && code != 403 && code != 500 && code != 502 && code != 504) {
            if (failApiUploadRatio < 0) {
                failApiUploadRatio = MainConfig.getInstance().prefs.getFloat("upload_admin_failed", 0f)
            }
            // Math.random() is in [0,1), so a ratio of 0.25 reports about one failure in four and
            // a ratio of 1 or more reports every one.
            if (Math.random() <= failApiUploadRatio) {
                var reason: String = "unKnown"
                val err = request.error
                if (err != null) {
                    reason = StatisticFilter.stackTraceOf(err)
                    // Keeps only the text before the first "at ", dropping the stack frames.
                    if (reason.contains("at ")) {
                        val idx = reason.indexOf("at ")
                        reason = reason.substring(0, idx).trim()
                    }
                }
                val usedMs = request.tookMs.toString()
                if (url.isNotEmpty() && url.contains("https://")) {
                    val params = HashMap<String, String>()
                    val json = JSONObject()
                    // 跳过前 8 个字符, 取到下一个 "/" 为止作为域名
                    val domain = try {
                        url.substring(8, url.indexOf("/", 8))
                    } catch (e: Exception) {
                        url
                    }
                    json.put("ip_country", UserAccount.ipCountry)
                    json.put("package", DarkmagicApplication.getContext().packageName)
                    json.put("app_version", CalbeVex.instance().appVersion())
                    json.put("device_id", ConnectStats.deviceId)
                    json.put("vip_level", VipManager.getInstance().getVipLevel())
                    json.put("client_ts", System.currentTimeMillis())
                    json.put("used_ts", usedMs)
                    json.put("domain", domain)
                    json.put("url", url)
                    json.put("status_code", code)
                    json.put("reason", reason)
                    // params stays empty. The report runs in GlobalScope, so this call does not
                    // wait for it and no lifecycle cancels it.
                    GlobalScope.launch { ReportFailureCoroutine(params, json).also { it.scope = this }.start() }
                }
            }
        }
        // 被忽略的请求和 check-service 请求都不做后续检查
        return ignored || url.contains("check-service")
    }

    /**
     * Returns false for null input, successes and excluded requests so they pass on. Returns true
     * when the failure is taken over here: a probe was started or is running, a login is in
     * progress, or no network is up.
     */
    override fun handleResult(res: RequestRecord?): Boolean {
        if (res == null) return false;
        if (res.isSuccess) return false;
        if (noNeedCheck(res)) {
            return false;
        }
        // getAndSet under the lock lets only the first caller past while the flag is set; later
        // callers return true at once. This class never clears the flag.
        synchronized(UserAccount.loginRequesting) {
            val loginRequesting: Boolean = UserAccount.loginRequesting.getAndSet(true)
            if (loginRequesting) {
                return true //有登录请求正在处理;
            }
        }
        val conn =
            DarkmagicApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val info = conn.activeNetworkInfo
        if (null != info) {
            if (info.isConnectedOrConnecting) {
                val refreshJob = UserAccount.refreshJob
                // A new probe starts only if there is no earlier job or it has completed, so
                // failures close together share one probe.
                if (null == refreshJob || refreshJob.isCompleted) {
                    UserAccount.refreshJob =
                        GlobalScope.launch { UrlProbeTask(false).also { it.scope = this }.run() };
                }
                return true
            }
        }
        //网络不可用
        return true
    }

    override fun name(): String {
        return NetResultFilter::class.java.simpleName
    }

    companion object {
        const val ByPassUrl_FaceBook = "https://www.facebook.com/"
    }
}
