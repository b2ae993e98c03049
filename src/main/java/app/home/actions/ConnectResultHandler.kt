/*
 * Handles the server list returned for a regular connect. Unless the host cancels a pending
 * request, it logs a connect click and stores the result code in the connect stats. On success
 * with a list, it records the servers under "choose" and pings them all with a best-account
 * callback tagged 0. Otherwise it reports a connect error with the start time.
 */
package app.home.actions

import calbevex.free.unblock.proxy.vpn.connect.api.entity.ConnectInfo

import unnamed.BestAccountCallback
import app.account.tasks.ConnectStats
import analytics.EventTracker
import app.connect.ping.select.PingManager
import calbevex.free.unblock.proxy.vpn.connect.StatisticFilter

class ConnectResultHandler(val host: ConnectPresenter) : (List<*>?, Boolean, Int, String?) -> Unit {
    override fun invoke(list: List<*>?, requestSuccess: Boolean, code: Int, msg: String?) {
        if (host.cancelIfPending("Get resource, but canceled!!!")) {
            return
        }
        EventTracker.getInstance().logEvent("click_connect")
        val startTime = System.nanoTime()
        ConnectStats.instance.getStats().put("ss_ips", code)
        // The list is cast to option entries without checking its elements; a null list goes to
        // the error branch.
        val servers = list as List<ConnectInfo.OptionInfo>?
        if (requestSuccess && servers != null) {
            StatisticFilter.record("choose", StatisticFilter.filterList(servers))
            PingManager.instance.pingAll(servers, BestAccountCallback(0, startTime, this, msg))
        } else {
            host.handleConnectError(code, false, true, "Connect", msg, startTime)
        }
    }
}
