/*
 * Handles a successful probe for one profile, but only the first success across all profiles gets
 * through. That call logs the choice, records the stat, stores the result, reports it through
 * session.callback, and cancels all test jobs.
 */
package app.connect.ping.select

import app.account.tasks.ConnectStats
import app.vpn.connect.ProfileStore
import com.calbevex.connect.utils.writeLogFile
import calbevex.free.unblock.proxy.vpn.bridge.DataDelay
import calbevex.free.unblock.proxy.vpn.connect.api.entity.ConnectInfo

class FirstDelayCallback(private val owner: ProxyTestCoroutine) : (DataDelay) -> Unit {
    override fun invoke(data: DataDelay) {
            // getAndSet is atomic, so when several profiles succeed at once, exactly one callback
            // sees false and the rest do nothing.
            if (!owner.parent.session.running.getAndSet(true)) {
                (owner.proxyPair.first as ConnectInfo.OptionInfo).ip
                (owner.proxyPair.first as ConnectInfo.OptionInfo).countryCode
                val message = "连通测试完成，选择通道->" + owner.proxyPair
                writeLogFile(message, ProfileStore.logFile)
                ConnectStats.instance.stats["conn_out_cnt"] = 1
                owner.parent.session.results.add(data)
                owner.parent.session.callback(owner.parent.session, owner.proxyPair, 0, owner.parent.session.results)
                writeLogFile("连通测试完成，关闭通道", ProfileStore.logFile)
                owner.jobs.forEach {
                    it.cancel()
                }
            }
    }
}
