package unnamed

import app.client.vpn.main.core.common.ApiUrlBuilder
import app.client.vpn.main.core.data.connect.ConfigUtils
import app.client.vpn.main.core.data.prefs.ConfigStore
import app.client.vpn.main.core.home.presenter.HomePresenter
import lib.vpn.connect.service.JustConnect

class ConnectionReportLambda(
        val mode: Int
) : (Any?) -> Unit {
    override fun invoke(o: Any?) {
        when (mode) {
            0 -> {
                // A null receiver throws IllegalArgumentException.
                val mb = o as HomePresenter? ?: throw IllegalArgumentException("\$receiver")
                mb.useRewardTime(false)
            }
            1 -> {
                val mb = o as HomePresenter? ?: throw IllegalArgumentException("\$receiver")
                val params = ConfigUtils.commonParams()
                val config = JustConnect.getConfigureIntent()
                // Without a configure intent, only the common params are delivered.
                if (config != null) {
                    params["hearting"] = ApiUrlBuilder.apiUrl(config.host, "connection/heartbeat")
                    params["stoppingHeart"] = ApiUrlBuilder.apiUrl(config.host, "connection/stop")
                    params["token"] = ConfigStore.getInstance().getToken() ?: ""
                    params["ch_proxy"] = ConfigStore.getInstance().getUsedProxyMode()
                    params["used_proxy"] = JustConnect.getConfigureIntent()?.proxyMode ?: ""
                    params["conn_way"] = HomePresenter.connectMode
                }
                // Nothing is delivered while the service binder is null.
                val binder = mb.connection.service
                if (binder != null) {
                    // Each pair becomes "key:::value;". For example, {a=1, b=2} gives
                    // "a:::1;b:::2;" before the trailing separator is dropped. Empty params
                    // deliver an empty string.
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

    companion object {
        /**
         * Shared stateless instances, one per mode.
         */
        @JvmField
        val zero = ConnectionReportLambda(0)
        @JvmField
        val one = ConnectionReportLambda(1)
    }
}
