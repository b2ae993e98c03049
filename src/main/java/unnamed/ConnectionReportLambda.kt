/*
 * Runs one of two actions on a HomePresenter receiver, chosen by mode. Mode 0 calls
 * useRewardTime(false). Mode 1 builds a parameter map and hands it, flattened into one string, to
 * the bound VPN service through onDeliver. The companion object holds one shared instance per
 * mode.
 */
package unnamed

import app.lifecycle.ServerConfig as ApiUrlBuilder
import app.account.tasks.UserAccount
import app.config2.ProfileConfig as ConfigStore
import app.home.actions.ConnectPresenter as HomePresenter
import app.intents.AppState

class ConnectionReportLambda(
        val mode: Int
) : (Any?) -> Unit {
    override fun invoke(o: Any?) {
        when (mode) {
            0 -> {
                val mb = o as HomePresenter? ?: throw IllegalArgumentException("\$receiver")
                mb.useRewardTime(false)
            }
            1 -> {
                val mb = o as HomePresenter? ?: throw IllegalArgumentException("\$receiver")
                val params = UserAccount.buildCommonParams()
                val config = AppState.loadProfile()
                // When no profile is loaded, only the common parameters are sent. The heartbeat
                // and stop URLs, the token and the proxy fields are added only when a profile
                // exists.
                if (config != null) {
                    params["hearting"] = ApiUrlBuilder.buildServerUrl(config.host, "connection/heartbeat")
                    params["stoppingHeart"] = ApiUrlBuilder.buildServerUrl(config.host, "connection/stop")
                    params["token"] = ConfigStore.getInstance().getToken() ?: ""
                    params["ch_proxy"] = ConfigStore.getInstance().getUsedProxyMode()
                    params["used_proxy"] = AppState.loadProfile()?.proxyMode ?: ""
                    params["conn_way"] = HomePresenter.connectMode
                }
                // When the service is not bound, nothing is delivered and the built params are
                // dropped.
                val binder = mb.vpnServiceBinder.service
                if (binder != null) {
                    // Each entry is written as key:::value followed by a semicolon. For example,
                    // a=1 and b=2 become a:::1;b:::2; which becomes a:::1;b:::2 after trimming.
                    val entries = buildString {
                        for ((key, value) in params) {
                            append(key)
                            append(":::")
                            append(value)
                            append(";")
                        }
                    }
                    // drop the trailing separator
                    val joinKeyAndValue = if (entries.isNotEmpty()) {
                            entries.substring(0, entries.length - 1)
                    } else entries
                    binder.onDeliver(joinKeyAndValue)
                }
            }
            else -> throw NullPointerException()
        }
    }

    /**
     * Instances hold only the mode, so the two shared ones can be reused by every caller.
     */
    companion object {
        @JvmField
        val zero = ConnectionReportLambda(0)
        @JvmField
        val one = ConnectionReportLambda(1)
    }
}
