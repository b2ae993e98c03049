/*
 * Handles the server list from a smart connect request. After the host's cancel check, it logs a
 * connect click and stores the result code. On success it records the servers under "smart" and
 * pings them with a best-account callback tagged 1. On failure it either requests smart servers
 * again or reports an error.
 */
package app.home.actions

import calbevex.free.unblock.proxy.vpn.connect.api.entity.ConnectInfo

import unnamed.BestAccountCallback
import app.account.tasks.ConnectStats
import analytics.EventTracker
import app.connect.ping.select.PingManager
import calbevex.free.unblock.proxy.vpn.connect.StatisticFilter

class SmartConnectResultHandler(val host: ConnectPresenter) : (List<ConnectInfo.OptionInfo>?, Boolean, Int, String?) -> Unit {
    override fun invoke(servers: List<ConnectInfo.OptionInfo>?, requestSuccess: Boolean, code: Int, msg: String?) {
        if (host.cancelIfPending("requestSmart() received, but canceled!!!")) {
            return
        }
        EventTracker.getInstance().logEvent("click_connect")
        val startTime = System.nanoTime()
        ConnectStats.instance.getStats().put("ss_ips", code)
        if (requestSuccess && servers != null) {
            StatisticFilter.record("smart", StatisticFilter.filterList(servers))
            PingManager.instance.pingAll(servers, BestAccountCallback(1, startTime, this, msg))
            return
        }
        // Retry the smart request up to three times unless the failure code is 10042
        if (requestSuccess || code == 10042 || host.smartAttemptCount >= 3) {
            // A success with a null list, code 10042, or a smartAttemptCount of 3 or more goes
            // straight to the error handler, flagged as smart.
            host.handleConnectError(code, true, true, "SmartConnect", msg, startTime)
        } else {
            // This handler never changes smartAttemptCount, so the retry limit depends on
            // requestSmartServers or other host code advancing it.
            host.requestSmartServers()
        }
    }
}
