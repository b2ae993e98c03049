package app.home.actions

import BestAccountCallback
import app.account.tasks.ReportCache
import analytics.EventTracker
import app.connect.ping.select.PingManager
import calbevex.free.unblock.proxy.vpn.connect.StatisticFilter

class ConnectResultHandler(private val host: ConnectPresenter) : (List<Server?>?, Boolean, Int, String?) -> Unit {
    override fun invoke(servers: List<Server?>?, requestSuccess: Boolean, code: Int, msg: String?) {
        // Returns when the pending connect was cancelled, so no event or ss_ips report is
        // recorded.
        if (host.cancelIfPending("Get resource, but canceled!!!")) {
            return
        }
        EventTracker.getInstance().logEvent("click_connect")
        val startTime = System.nanoTime()
        ReportCache.getInstance().put("ss_ips", code)
        // A successful request with a null list takes the error path, the same as a failed
        // request.
        if (requestSuccess && servers != null) {
            StatisticFilter.record("choose", StatisticFilter.filterList(servers))
            PingManager.getInstance().pingAll(servers, BestAccountCallback(0, startTime, this, msg))
        } else {
            host.handleConnectError(code, false, true, "Connect", msg, startTime)
        }
    }
}
