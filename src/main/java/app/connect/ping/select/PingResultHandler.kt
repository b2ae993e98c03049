/*
 * Final callback of the second-stage test, which forwards the chosen server pair and code to the
 * ServerSelector's callback on the main thread. It acts at most once per selection and stops the
 * test connection first. Before forwarding, it names the profile by country and stores the delay
 * measured for its host. Non-Pro users may instead get failure code 10040 from a configured random
 * draw. Finally it decides at random whether to launch a DelayReportTask.
 */
package app.connect.ping.select

import android.os.Handler
import android.os.Looper
import com.gallarel.framework.DarkmagicApplication
import com.calbevex.connect.utils.writeLogFile
import app.config2.ProfileConfig
import app.account.tasks.ConnectStats
import app.account.tasks.DelayReportTask
import app.intents.ServerProfile
import app.lifecycle.ServerConfig
import app.vpn.connect.ProfileStore
import app.vpn.connect.VpnBootstrap
import app.vpn.connect.stop
import app.account.ui.MainConfig as AccountConfig
import app.config2.MainConfig
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import calbevex.free.unblock.proxy.vpn.bridge.DataDelay
import calbevex.free.unblock.proxy.vpn.connect.api.entity.ConnectInfo.OptionInfo
import java.util.ArrayList
import java.util.Random
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

/**
 * 连接结果处理
 */
internal class PingResultHandler(val selector: ServerSelector, private val started: Ref.BooleanRef, private val delays: ArrayList<DataDelay>) : Lambda<Unit>(4), ((PingState, kotlin.Pair<OptionInfo, ServerProfile>?, Int, MutableList<DataDelay>) -> Unit) {

    override fun invoke(p1: PingState, p2: kotlin.Pair<OptionInfo, ServerProfile>?, p3: Int, p4: MutableList<DataDelay>) {
        // started is created per selection by ServerSelector; the first call sets it, and any
        // later invocation returns here without stopping or reporting again.
        if (started.element) {
            return
        }
        started.element = true
        try {
            // Stops the test connection and resets VpnBootstrap; exceptions are swallowed so that
            // reporting still happens.
            p1.connection?.let {
                it.stop(null)
                VpnBootstrap.reset()
            }
        } catch (e: Exception) {
        }
        // When PingManager reports a proxy enabled, code 4 is sent and naming, delay storage and
        // upload are all skipped.
        if (PingManager.instance.isProxyEnabled()) {
            val mainLooper = Looper.getMainLooper()
            if (Looper.myLooper() == mainLooper) {
                selector.callback(null, 4)
            } else {
                val handler = Handler(mainLooper)
                handler.post { selector.callback(null, 4) }
            }
            return
        }
        val select = StringBuilder("最终选择-> ").let { it.append(p2?.second?.proxyMode).append(' ').append(p2?.second) }.append(" code->").append(p3).toString()
        writeLogFile(select, ProfileStore.logFile)
        if (p2 != null) {
            try {
                val profile = p2.second
                // Overwrites the profile name with the country name looked up from the option's
                // countryCode.
                profile.name = ServerConfig.getCountryName(DarkmagicApplication.getContext(), p2.first.countryCode)
                val host = profile.host
                delays.forEach {
                    // Only entries for the chosen host with selected equal to 0 are stored; if
                    // several match, the last one written wins.
                    if (it.ssIp == host && it.selected == 0) {
                        ProfileConfig.getInstance().prefs.edit().putLong("ss_ping_delay", it.usedTs).apply()
                    }
                }
            } catch (e: Exception) {
            }
        }
        val mainLooper = Looper.getMainLooper()
        if (Looper.myLooper() == mainLooper) {
            if (AccountConfig.getInstance().isPro()) {
                writeLogFile("isPro 回调连接测速结果", ProfileStore.logFile)
                selector.callback(p2, p3)
            } else {
                /**
                 * 随机数大于 connect_bias 时判定连接失败
                 */
                val connectBias = ProfileConfig.getInstance().getInt("connect_bias", 100)
                // connect_bias defaults to 100; a draw greater than the bias fails the connection
                // with 10040 even when a server was chosen, and the marker is saved both in prefs
                // and in the stats.
                if (randomInt(0, 100) > connectBias) {
                    ProfileConfig.getInstance().prefs.edit().putInt("conn_random", -1).apply()
                    ConnectStats.instance.stats["conn_random"] = -1
                    val s = "配置失败率为 $connectBias 判定失败"
                    writeLogFile(s, ProfileStore.logFile)
                    selector.callback(null, 10040)
                } else {
                    writeLogFile("回调连接测速结果", ProfileStore.logFile)
                    selector.callback(p2, p3)
                }
            }
        } else {
            // Same Pro and bias decision as above, posted to the main looper so that the callback
            // runs on the main thread.
            val handler = Handler(mainLooper)
            handler.post {
                if (AccountConfig.getInstance().isPro()) {
                    writeLogFile("isPro 回调连接测速结果", ProfileStore.logFile)
                    selector.callback(p2, p3)
                } else {
                    val connectBias = ProfileConfig.getInstance().getInt("connect_bias", 100)
                    if (randomInt(0, 100) > connectBias) {
                        ProfileConfig.getInstance().prefs.edit().putInt("conn_random", -1).apply()
                        ConnectStats.instance.stats["conn_random"] = -1
                        val s = "配置失败率为 $connectBias 判定失败"
                        writeLogFile(s, ProfileStore.logFile)
                        selector.callback(null, 10040)
                    } else {
                        writeLogFile("回调连接测速结果", ProfileStore.logFile)
                        selector.callback(p2, p3)
                    }
                }
            }
        }
        /**
         * 按配置比例随机决定是否上报测速数据
         */
        val upload = if (AccountConfig.getInstance().isPro()) {
            val rate = MainConfig.getInstance().getInt("ss_delay_rate_pro", 100)
            // nextInt(101) yields 0..100, so rate 60 uploads on 61 of 101 draws, and rate 100
            // always uploads.
            val randomRate = Random().nextInt(101)
            randomRate <= rate
        } else {
            val rate = MainConfig.getInstance().getInt("ss_delay_rate_free", 60)
            val randomRate = Random().nextInt(101)
            randomRate <= rate
        }
        // The upload uses p4, the session results, not the constructor's delays list, and it runs
        // even after a bias failure.
        if (upload) {
            GlobalScope.launch {
                DelayReportTask(p4).run()
            }
        }
    }
}
