package app.home.actions

import BestAccountCallback
import app.account.tasks.ReportCache
import analytics.EventTracker
import app.connect.ping.select.PingManager
import calbevex.free.unblock.proxy.vpn.connect.StatisticFilter

/**
 * Same flow as ConnectResultHandler, but tagged "smart" and passing mode 1 to BestAccountCallback.
 */
class SmartConnectResultHandler(private val host: ConnectPresenter) : (List<Server?>?, Boolean, Int, String?) -> Unit {
    override fun invoke(servers: List<Server?>?, requestSuccess: Boolean, code: Int, msg: String?) {
        if (host.cancelIfPending("requestSmart() received, but canceled!!!")) {
            return
        }
        EventTracker.getInstance().logEvent("click_connect")
        val startTime = System.nanoTime()
        ReportCache.getInstance().put("ss_ips", code)
        if (requestSuccess && servers != null) {
            StatisticFilter.record("smart", StatisticFilter.filterList(servers))
            PingManager.getInstance().pingAll(servers, BestAccountCallback(1, startTime, this, msg))
            return
        }
        // Retry the smart request up to three times unless the failure code is 10042
        if (requestSuccess || code == 10042 || host.smartAttemptCount >= 3) {
            host.handleConnectError(code, true, true, "SmartConnect", msg, startTime)
        } else {
            // Any other failure requests smart servers again until smartAttemptCount reaches 3.
            host.requestSmartServers()
        }
    }
}
