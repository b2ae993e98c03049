/*
 * Handles a best-account result for two connect flows chosen by caseId: 0 for the plain connect
 * handler and 1 for the smart-connect handler, while any other caseId throws NullPointerException.
 * Both flows do nothing once the host reports the pending request as cancelled. A null pair sends
 * the host back through connectOrRetry with the given int, a flow label and the start timestamp. A
 * non-null pair saves its ServerProfile and records the elapsed time, then either connects
 * directly for premium users or broadcasts an action.
 */
package unnamed

import app.home.actions.ConnectResultHandler as ConnectCallback
import app.home.actions.ConnectPresenter
import app.home.actions.SmartConnectResultHandler as SmartConnectCallback
import app.account.tasks.ConnectStats
import com.calbevex.connect.utils.writeLogFile
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Lambda
import calbevex.free.unblock.proxy.vpn.connect.api.entity.ConnectInfo
import calbevex.free.unblock.proxy.vpn.home.ui.MainActivity
import app.broadcast.IntentBroadcaster
import app.util.FeedbackLog
import app.intents.AppState
import app.intents.ServerProfile
import app.vpn.connect.ProfileStore

/**
 * timeStamp must be a System.nanoTime reading taken when the lookup started, because elapsed time
 * is measured against nanoTime.
 */
class BestAccountCallback(val caseId: Int, val timeStamp: Long, val owner: Any,
                          val LOG_STAG: Any?) : Lambda<Unit>(2), Function2<Pair<*, *>?, Int, Unit> {

    override fun invoke(pair: Pair<*, *>?, intValue: Int) {
        if (caseId != 0) {
            if (caseId != 1) {
                throw NullPointerException()
            }
            if (!(owner as SmartConnectCallback).host.cancelIfPending("syncToGetBestAccount() received, but canceled!!!")) {
                if (pair == null) {
                    // The third argument is true here and false in the case 0 flow, which is the
                    // only difference between the two retry calls besides the label.
                    ConnectPresenter.connectOrRetry(
                        (owner as SmartConnectCallback).host,
                        intValue,
                        true,
                        false,
                        "SmartConnect",
                        LOG_STAG as String?,
                        this.timeStamp
                    )
                } else {
                    AppState.saveProfile(pair.second as ServerProfile)
                    // Only case 1 forwards the OptionInfo half of the pair to the view before
                    // recording stats.
                    val first = pair.first as ConnectInfo.OptionInfo
                    (owner as SmartConnectCallback).host.runOnView(
                        MainActivityAction2(
                            2,
                            first
                        )
                    )
                    // Example: a start of 1,000,000,000 ns and a current reading of 1,250,000,000
                    // ns give 250 ms.
                    val milliseconds = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - this.timeStamp)
                    val instance = ConnectStats.instance
                    val restoreProfile = AppState.loadProfile()
                    // The proxy mode is read back from the profile saved just above; when loading
                    // yields null or the mode is null, an empty string is recorded.
                    instance.recordUsage(
                        (if (restoreProfile != null) restoreProfile.proxyMode else null) ?: "",
                        milliseconds,
                        false
                    )
                    val presenter = (owner as SmartConnectCallback).host
                    if ((presenter.view as MainActivity).isPremium) {
                        presenter.connectOnAction()
                    } else {
                        FeedbackLog.isDebug()
                        IntentBroadcaster.sendAction("com.darkmagic.android.framework.message.event.ACTION_vpn_prepare")
                    }
                }
            }
        } else {
            if (!(owner as ConnectCallback).host.cancelIfPending("syncToGetBestAccount() received, but canceled!!!")) {
                // The logged flag is true when no pair arrived and false otherwise.
                writeLogFile(
                    "syncToGetBestAccount 回调结果 " + if (pair != null) false else true,
                    ProfileStore.logFile
                )
                if (pair == null) {
                    ConnectPresenter.connectOrRetry(
                        (owner as ConnectCallback).host,
                        intValue,
                        false,
                        false,
                        "Connect",
                        LOG_STAG as String?,
                        this.timeStamp
                    )
                } else {
                    AppState.saveProfile(pair.second as ServerProfile)
                    val milliseconds2 = TimeUnit.NANOSECONDS.toMillis(
                        System.nanoTime() - this.timeStamp
                    )
                    val instance2 = ConnectStats.instance
                    val restoreProfile2 = AppState.loadProfile()
                    instance2.recordUsage(
                        (if (restoreProfile2 != null) restoreProfile2.proxyMode else null)
                            ?: "",
                        milliseconds2,
                        false
                    )
                    FeedbackLog.isDebug()
                    val presenter2 = (owner as ConnectCallback).host
                    if ((presenter2.view as MainActivity).isPremium) {
                        presenter2.connectOnAction()
                    } else {
                        IntentBroadcaster.sendAction("com.darkmagic.android.framework.message.event.ACTION_vpn_prepare")
                    }
                }
            }
        }
    }
}
