/*
 * Tests a list of proxy profiles in parallel and picks one, or falls back when none answers in
 * time. Probe URLs come from a JSON-array preference, and each profile gets its own coroutine on
 * Dispatchers.IO running a ProxyTestCoroutine. That coroutine receives the shared jobs list so the
 * first success can cancel every test. After the configured timeout, if session.running is still
 * false, all profiles are added to session.results and FallbackSelector runs on the main thread.
 * Every test job is cancelled either way.
 */
package app.connect.ping.select

import app.config2.MainConfig
import app.intents.AppPrefs
import app.intents.ServerProfile
import app.vpn.connect.ProfileStore
import com.calbevex.connect.utils.writeLogFile
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import java.util.concurrent.CopyOnWriteArraySet
import calbevex.free.unblock.proxy.vpn.bridge.DataDelay
import calbevex.free.unblock.proxy.vpn.connect.api.entity.ConnectInfo.OptionInfo

class ConnectionTestJob(val session: PingState, val proxyList: ArrayList<Pair<OptionInfo, ServerProfile>>){

    suspend fun run(coroutineScope: CoroutineScope) {

        val jobs = ArrayList<Job>()

        val failDelays = CopyOnWriteArraySet<Any>()
        val shareChecks = ArrayList<String>()

        try {
            val sshDomainStr = AppPrefs.getInstance().getString(
                "proxy_test_domain",
                "[\"https://probe.example/version\"]"
            )
            val sshDomain = JSONArray(sshDomainStr!!)
            for (i in 0 until sshDomain.length()) {
                // At most two probe URLs are kept; entries that are not strings are skipped
                // through continue without counting toward the cap.
                if (shareChecks.size < 2) {
                    val per = sshDomain.get(i) as? String
                    shareChecks.add(per ?: continue)
                }
            }
        } catch (ex: java.lang.Exception) {
            // Any parse failure, including a malformed JSON string, discards partial entries and
            // uses the single default URL.
            shareChecks.clear()
            shareChecks.add("https://probe.example/version")
        }

        proxyList.forEach { pairProxy ->
            val coroutine = coroutineScope.launch(Dispatchers.IO) {
                val proxyRun = ProxyTestCoroutine(pairProxy, this@ConnectionTestJob, coroutineScope, shareChecks, jobs)
                proxyRun.run(this)
            }
            jobs.add(coroutine)
        }

        val connectTimeOut = MainConfig.getInstance().getInt("sta2_to", 5)
        // The setting is in seconds, so the default 5 gives a 5000 ms wait, the same value each
        // profile uses for its HTTP timeouts.
        delay(connectTimeOut * 1000L)
        val message = "超出测试时间，取消并关闭通道 ${failDelays.size} ${session.running.get()}"
        writeLogFile(message, ProfileStore.logFile)
        // Running is set only by FirstDelayCallback when a probe succeeds, so false here means no
        // profile answered within the timeout.
        if (!session.running.get()) {

            proxyList.forEach { pairProxy ->
                val proxyInfo = pairProxy.second
                session.results.add(DataDelay().apply {
                    ssIp = proxyInfo.host
                    model = proxyInfo.proxyMode
                    ssDomain = proxyInfo.domain
                    checkDomain = shareChecks
                    selected = 1
                })
            }

            withContext(Dispatchers.Main) {
                FallbackSelector(this@ConnectionTestJob).invokeSuspend()
            }
        }
        // This runs whether or not a winner was found, so no probe coroutine outlives this method.
        jobs.forEach {
            it.cancel()
        }
    }
}
