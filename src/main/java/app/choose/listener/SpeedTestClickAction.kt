/*
 * Logs the speed-test click and starts the test with true; invoke and onComplete both take this
 * path, so it serves as a function or a PendingAction.
 */
package app.choose.listener

import analytics.EventTracker
import calbevex.free.unblock.proxy.vpn.location.ui.ChooseActivity

class SpeedTestClickAction(
    private val activity: ChooseActivity
) : Function0<Unit>, PendingAction {

    fun trackSpeedTestClick() {
        EventTracker.getInstance().logEvent("choose_click_speedtest")
        activity.startSpeedTest(true)
    }

    override fun invoke() {
        trackSpeedTestClick()
    }

    override fun onComplete() {
        invoke()
    }
}
