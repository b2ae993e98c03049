/*
 * A Runnable that carries one of two deferred jobs, chosen by kind. Kind 0 maps a BaseService
 * state ordinal onto the shared VpnStatus state and the HomePresenter. On Connected it either
 * completes a pending stop or marks the connection as up and subscribes to a push topic for the
 * current profile. On Stopped it either reconnects, smart or direct, or records the stop. Every
 * path that does not return refreshes the view. Kind 1 passes a speed-test result to a callback:
 * unchanged for pro users, and otherwise failed with code 10040 at a configured rate.
 */
package unnamed

import app.account.ui.MainConfig as BillingManager
import app.account.tasks.ConnectStats
import app.config2.ProfileConfig as ConfigStore
import app.home.actions.BooleanCallback as DelayedStopAction
import app.home.actions.ConnectPresenter as HomePresenter
import com.google.firebase.messaging.FirebaseMessaging
import com.calbevex.connect.bg.BaseService
import com.calbevex.connect.utils.writeLogFile
import kotlin.random.Random
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.util.FeedbackLog
import lib.connect.vpn.state.VpnStatus as JustConnect
import app.vpn.connect.ProfileStore as PathProvider
import calbevex.free.unblock.proxy.vpn.connect.StatisticFilter
import calbevex.free.unblock.proxy.vpn.home.ui.MainActivity

/**
 * stateCode is a BaseService.State ordinal for kind 0 and a result code for kind 1. target and
 * payload change type with kind as well.
 */
class ConnectionStateTask(val kind: Int, val stateCode: Int, val target: Any, val payload: Any?) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val presenter = target as HomePresenter
                // stateCode must be a valid ordinal, or indexing values() throws.
                val state = BaseService.State.values()[stateCode]
                val profileName = payload as String?
                if (profileName != null) {
                    FeedbackLog.isDebug()
                }
                // Only Connected, Stopping and Stopped have branches. Every other state goes
                // straight to the afterStateChange view update.
                when (state) {
                    BaseService.State.Connected -> {
                        // A stop requested during connecting wins over the Connected event: the
                        // state becomes Stopping and the stop action runs one second later.
                        if (JustConnect.stopping.get()) {
                            JustConnect.updateState(BaseService.State.Stopping)
                            GlobalScope.launch {
                                delay(1000L)
                                DelayedStopAction.invoke(false)
                            }
                            // Returning here skips configStateSet, so the view is not refreshed
                            // for this event.
                            return
                        }
                        JustConnect.updateState(BaseService.State.Connected)
                        presenter.runOnView(MainActivityAction.connectedState)
                        // subscribe users of a game or media category to its push topic
                        when ((presenter.activity as MainActivity).currentProfile.code) {
                            "PUBG Mobile lite" -> FirebaseMessaging.getInstance().subscribeToTopic("PubgLiteUser")
                                    .addOnCompleteListener(TaskResultListener<Void>(0, null))
                            "PUBG Mobile" -> FirebaseMessaging.getInstance().subscribeToTopic("PubgUser")
                                    .addOnCompleteListener(TaskResultListener<Void>(0, null))
                            "Video and Music" -> FirebaseMessaging.getInstance().subscribeToTopic("NetflixUser")
                                    .addOnCompleteListener(TaskResultListener<Void>(0, null))
                            "Call of Duty Mobile" -> FirebaseMessaging.getInstance().subscribeToTopic("CodmUser")
                                    .addOnCompleteListener(TaskResultListener<Void>(0, null))
                        }
                    }
                    // With forceReconnect set, a stopping connection is shown as Connecting,
                    // because the coming Stopped event will start a new connection.
                    BaseService.State.Stopping -> JustConnect.updateState(
                            if (presenter.forceReconnect) BaseService.State.Connecting else BaseService.State.Stopping)
                    BaseService.State.Stopped -> {
                        // Cleared on every Stopped event, so an old stop request is not applied
                        // to the next connection.
                        JustConnect.stopping.set(false)
                        if (presenter.forceReconnect) {
                            // Reset before reconnecting, so the next Stopped event ends in
                            // Stopped unless reconnecting is set again.
                            presenter.forceReconnect = false
                            JustConnect.updateState(BaseService.State.Connecting)
                            if (presenter.isSmart) {
                                // Clearing triedServers lets smart connect choose again from all
                                // servers.
                                presenter.triedServers?.clear()
                                StatisticFilter.track("action", "to re-smart-connection")
                                presenter.startSmartConnect("re-smart-connection")
                            } else {
                                StatisticFilter.track("action", "to reconnection")
                                presenter.connectTo((presenter.view as MainActivity).currentProfile, false, HomePresenter.connectMode)
                            }
                        } else {
                            JustConnect.updateState(BaseService.State.Stopped)
                            // A stop is recorded in ConnectStats only when no reconnect follows.
                            ConnectStats.instance.recordState(false)
                        }
                    }
                    else -> {}
                }
                // Connected and Stopping events, Stopped events, and states with no branch all end
                // here.
                presenter.runOnView(MainActivityAction.configStateSet)
            }
            1 -> {
                // Pro users skip the failure check and receive the result with its original
                // stateCode.
                if (BillingManager.getInstance().isPro()) {
                    writeLogFile("isPro 回调连接测速结果", PathProvider.logFile)
                    (target as (Pair<String, Long>?, Int) -> Unit).invoke(payload as Pair<String, Long>?, stateCode)
                    return
                }
                // connect_bias defaults to 100 and is compared with a random draw from 0 to 99.
                val config = ConfigStore.getInstance().getInt("connect_bias", 100)
                // A failure happens when the draw exceeds the bias. A bias of 100 never fails,
                // while a bias of 70 fails on draws 71 to 99, which is 29 out of 100.
                if (Random.nextInt(0, 100) > config) {
                    // The failure is stored as conn_random -1, both in prefs and in the stats map,
                    // before the callback receives null with code 10040.
                    ConfigStore.getInstance().prefs.edit().putInt("conn_random", -1).apply()
                    ConnectStats.instance.getStats().put("conn_random", -1)
                    writeLogFile("配置失败率为 $config 判定失败", PathProvider.logFile)
                    (target as (Pair<String, Long>?, Int) -> Unit).invoke(null, 10040)
                    return
                }
                // The passed-through result keeps its original payload and stateCode.
                writeLogFile("回调连接测速结果", PathProvider.logFile)
                (target as (Pair<String, Long>?, Int) -> Unit).invoke(payload as Pair<String, Long>?, stateCode)
            }
            else -> {
                throw NullPointerException()
            }
        }
    }
}
