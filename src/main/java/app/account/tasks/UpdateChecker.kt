package app.account.tasks

import app.lifecycle.ServerConfig
import app.support.device.ResultDataType
import com.google.gson.Gson
import org.jetbrains.anko.AnkoAsyncContext
import calbevex.free.unblock.proxy.vpn.base.CalbeVex
import calbevex.free.unblock.proxy.vpn.connect.api.entity.ResultData
import calbevex.free.unblock.proxy.vpn.connect.api.entity.UpgradeInfo
import wifisecurity.ufovpn.android.R

/**
 * Checks for an update and reports (success, alreadyNewest, info) through UpdateResultHandler; every
 * path ends in exactly one notifyResult call.
 */
class UpdateChecker(val callback: (Boolean, Boolean, UpgradeInfo?) -> Unit) : (AnkoAsyncContext<*>) -> Unit {
    override fun invoke(scope: AnkoAsyncContext<*>) {
        val versionName = CalbeVex.getInstance().getVersionName()
        val updateResultHandler = UpdateResultHandler(this, scope)
        val url = ServerConfig.apiUrl(CalbeVex.appContext.getString(R.string.update_url))
        val dr = NetworkHolder.httpClient.get(url, ConfigUtils.buildHeaders())
        if (dr.isSuccessful) {
            // An empty or unparseable body yields null and is reported the same way as a failed
            // request.
            val result: ResultData<UpgradeInfo>? = dr.decodedBody?.let { body ->
                if (body.isNotEmpty()) {
                    try {
                        Gson().fromJson<ResultData<UpgradeInfo>>(body, ResultDataType(UpgradeInfo::class.java))
                    } catch (e: Exception) {
                        null
                    }
                } else {
                    null
                }
            }
            if (result != null && 0 == result.code && result.result != null) {
                // The branch order decides the outcome. Non-empty contents with update not "ok"
                // report alreadyNewest false with info. A matching latestVersion or the newest flag
                // reports alreadyNewest true.
                when {
                    result.result!!.contents.isNotEmpty() && "ok" != result.result!!.update ->
                        updateResultHandler.notifyResult(true, false, result.result)
                    (versionName == result.result!!.latestVersion) || result.result!!.newest ->
                        updateResultHandler.notifyResult(true, true, result.result)
                    else ->
                        updateResultHandler.notifyResult(true, false, null)
                }
            } else {
                updateResultHandler.notifyResult(false, false, null)
            }
        } else {
            updateResultHandler.notifyResult(false, false, null)
        }
    }
}
