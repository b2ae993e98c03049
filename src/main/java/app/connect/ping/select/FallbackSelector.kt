/*
 * Picks a fallback server after connection testing. With a configured probability, or whenever the
 * wrapped session has only one option, it chooses at random among the ping-successful proxies and
 * reports that one with code 0. Otherwise, or when no proxy succeeded, it reports null with code
 * -1 through the session callback.
 */
package app.connect.ping.select

import app.intents.ServerProfile
import calbevex.free.unblock.proxy.vpn.connect.api.entity.ConnectInfo.OptionInfo
import app.account.tasks.ConnectStats
import app.config2.MainConfig

/**
 * 按 force_connect_rate 从 ping 成功的服务器中随机选择一个连接, 否则回调失败
 */
class FallbackSelector(private val session: ConnectionTestJob) {

    suspend fun invokeSuspend() {
        // Resets the outbound count before any branch reports.
        ConnectStats.instance.stats["conn_out_cnt"] = 0
        // force_connect_rate defaults to 50, and a single option skips the random draw entirely.
        if (randomInt(0, 100) <= MainConfig.getInstance().getInt("force_connect_rate", 50) || session.session.options.size == 1) {
            val proxyList = session.proxyList.filter { it.first.bPingSuccess }
            if (proxyList.isNotEmpty()) {
                ConnectStats.instance.stats["conn_random"] = 1
                var min: kotlin.Pair<OptionInfo, ServerProfile>? = null
                // One candidate is taken directly; with more, a random offset indexes the filtered
                // list.
                min = if (proxyList.size == 1) {
                    proxyList[0]
                } else {
                    val offset = randomInt(0, proxyList.size - 1)
                    proxyList[offset]
                }
                session.session.callback(session.session, min, 0, session.session.results)
            } else {
                session.session.callback(session.session, null, -1, session.session.results)
            }
        } else {
            session.session.callback(session.session, null, -1, session.session.results)
        }
    }
}
