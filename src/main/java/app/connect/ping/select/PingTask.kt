/*
 * Builds the second-stage test profiles and starts the test. Every queue of every option becomes a
 * ServerProfile with its own local port and timeout. The profile's domain depends on the queue
 * model, and model B may switch to E by a random draw made once per run. On devices without arm64
 * or x86 ABIs, testing is skipped and the first pair is reported with code 0. Otherwise a
 * ProfileStore is created in the session and tested with an MppInitCallback.
 */
package app.connect.ping.select

import android.os.Build
import com.calbevex.connect.bg.VpnService
import com.calbevex.connect.utils.writeLogFile
import app.vpn.connect.ProfileStore
import app.vpn.connect.stop
import app.vpn.connect.test
import app.intents.ServerProfile
import app.account.tasks.ConnectStats
import app.config2.ProfileConfig
import java.net.BindException
import java.net.UnknownHostException
import java.util.ArrayList
import java.util.Arrays
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import calbevex.free.unblock.proxy.vpn.connect.api.entity.ConnectInfo.OptionInfo

/**
 * 二阶段测速: 为每个服务器线路生成配置并开始测速
 */
internal class PingTask(private val session: PingState) {

    suspend fun invokeSuspend() {
        writeLogFile("二阶段测速ip个数 -> ${session.options.size}", ProfileStore.logFile)
        var url = ProfileConfig.getInstance().getModecDomain()
        // An empty configured domain is replaced by the fixed fallback URL, which is used for
        // model C.
        if (url.isEmpty()) {
            url = "https://fallback-host.example"
        }
        var localPort = 1080
        var timeout = 12780
        // modee_bias defaults to 0; the draw is made once, so every B queue in this run shares the
        // same mode.
        val groupMode = randomInt(0, 100) <= ProfileConfig.getInstance().getInt("modee_bias", 0)
        val options = ArrayList<kotlin.Pair<OptionInfo, ServerProfile>>()
        session.options.forEach {
            it.queues.forEach { q ->
                val profile = ServerProfile()
                profile.countryCode = it.countryCode
                profile.cityName = it.cityName
                profile.host = it.ip
                profile.proxyMode = q.model
                profile.method = q.method
                profile.remotePort = q.remotePort
                profile.password = q.ticket
                profile.extra = q.path
                // Ports and timeouts count up per profile; for example, the third profile gets
                // port 1082 and timeout 12782.
                profile.localPort = localPort++
                profile.timeout = timeout++
                when (q.model) {
                    "B" -> {
                        if (groupMode) {
                            profile.proxyMode = "E"
                        }
                    }
                    "C" -> {
                        profile.domain = url.replace("http://", "").replace("https://", "")
                    }
                    "D" -> {
                        profile.domain = it.domain ?: ""
                    }
                    else -> {
                        profile.domain = ""
                    }
                }
                options.add(kotlin.Pair(it, profile))
            }
        }
        val abis = Arrays.toString(Build.SUPPORTED_ABIS)
        // The check runs on the string form of SUPPORTED_ABIS, so any ABI name containing arm64 or
        // x86 counts, x86_64 included.
        if (abis.contains("arm64") || abis.contains("x86")) {
            ConnectStats.instance.stats["conn_in_cnt"] = options.size
        } else {
            ConnectStats.instance.stats["conn_in_cnt"] = -2
            ConnectStats.instance.stats["conn_out_cnt"] = -2
            ConnectStats.instance.stats["conn_random"] = 2
            ProfileConfig.getInstance().prefs.edit().putInt("conn_random", 2).apply()
            // Assumes at least one queue exists, since options[0] throws on an empty list; the -2
            // and 2 markers record this skipped path.
            session.callback(session, options[0], 0, session.results)
            return
        }
        //开始测速
        val profiles = ArrayList<ServerProfile>()
        for (pair in options) {
            profiles.add(pair.second)
        }
        session.connection = ProfileStore()
        writeLogFile("startTest mode->${session.mode}  size->${options.size}", ProfileStore.logFile)
        val store = session.connection
        if (store != null) {
            val initCallback = MppInitCallback(session, options)
            // test() keeps its launch job in store.job, where store.stop can cancel it.
            GlobalScope.launch(Dispatchers.Default) {
                // Cancellation is ignored, while host-resolution and other errors stop the store
                // with initCallback; BindException and NullConnectionException are not printed.
                try {
                    store.test(profiles, initCallback)
                } catch (e: CancellationException) {
                } catch (e: UnknownHostException) {
                    store.stop(initCallback)
                } catch (e: Throwable) {
                    if (e !is BindException && e !is VpnService.NullConnectionException) {
                        e.printStackTrace()
                    }
                    store.stop(initCallback)
                }
            }
        }
    }
}
