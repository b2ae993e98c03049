/*
 * Receives the sorted candidate options and delays and starts the second-stage test. It returns
 * code 4 when a proxy is enabled, and code 10040 on the main thread when no option is left. For a
 * non-empty list it builds a PingState whose result handler is guarded by a fresh started flag. It
 * then resets VpnBootstrap, deletes the old log file and launches a PingTask.
 */
package app.connect.ping.select

import android.os.Handler
import android.os.Looper
import app.intents.ServerProfile
import app.vpn.connect.ProfileStore
import app.vpn.connect.VpnBootstrap
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import calbevex.free.unblock.proxy.vpn.bridge.DataDelay
import calbevex.free.unblock.proxy.vpn.connect.StatisticFilter
import calbevex.free.unblock.proxy.vpn.connect.api.entity.ConnectInfo.OptionInfo
import java.util.ArrayList

/**
 * 在测速结果中选择服务器
 */
internal class ServerSelector(val callback: (kotlin.Pair<OptionInfo, ServerProfile>?, errno: Int) -> Unit) : Lambda<Unit>(2), ((List<OptionInfo>, ArrayList<DataDelay>) -> Unit) {

    override fun invoke(p1: List<OptionInfo>, p2: ArrayList<DataDelay>) {
        if (PingManager.instance.isProxyEnabled()) {
            callback(null, 4)
            return
        }
        if (p1.isEmpty()) {
            StatisticFilter.d("KernelRunning", "no available server")
            val mainLooper = Looper.getMainLooper()
            if (Looper.myLooper() == mainLooper) {
                callback(null, 10040)
            } else {
                val handler = Handler(mainLooper)
                handler.post { callback(null, 10040) }
            }
            return
        }
        //二阶段测速对所有进入测速列表的服务器ip进行测速
        val started = Ref.BooleanRef()
        started.element = false
        val state = PingState(p1, p2, PingResultHandler(this, started, p2))
        VpnBootstrap.reset()
        ProfileStore.logFile.delete()
        GlobalScope.launch {
            PingTask(state).invokeSuspend()
        }
    }
}
