package app.connect.ping.select

import app.config2.MainConfig
import app.intents.ServerProfile
import app.network.callback.LoggingInterceptor

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import o1.q0
import o1.s0
import o1.t0
import java.net.InetSocketAddress
import java.net.Proxy
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

class ProxyTestCoroutine(
    val proxyPair: Pair<Any, ServerProfile>,
    val parent: ConnectionTestJob,
    private val parentScope: CoroutineScope,
    private val checkDomain: ArrayList<String>,
    val jobs: List<Job>
) {

    /**
     * Starts one GET per check domain through the local SOCKS proxy. All of this proxy's tasks
     * share one reported flag.
     */
    fun run(coroutineScope: CoroutineScope) {
        // modes "A" and "B" listen on the alternate local port
        val proxyPort = if (proxyPair.second.proxyMode != "A" && proxyPair.second.proxyMode != "B") {
            proxyPair.second.localPort
        } else {
            proxyPair.second.altLocalPort
        }

        // The sta2_to setting, default 5, is passed in SECONDS to the three settings below. It
        // also sets the overall deadline in ConnectionTestJob.
        val connectTimeOut = MainConfig.getInstance().getInt("sta2_to", 5)
        val client = s0(q0().apply {
            b(connectTimeOut.toLong(), TimeUnit.SECONDS)
            f(connectTimeOut.toLong(), TimeUnit.SECONDS)
            d(connectTimeOut.toLong(), TimeUnit.SECONDS)
            a(LoggingInterceptor())

            val proxy = Proxy(
                Proxy.Type.SOCKS,
                InetSocketAddress("127.0.0.1", proxyPort)
            )

            // a changed proxy drops the cached route state
            if (proxy != l) {
                C = null
            }
            l = proxy
        })

        // One flag per proxy. The first domain to succeed reports; later successes for this proxy
        // are only logged.
        val taskGetCompleted = AtomicBoolean(false)
        val callback = FirstDelayCallback(this)

        checkDomain.forEach { domain ->
            val httpReq = t0().apply {
                f(domain)
                c("GET", null)
            }.a()
            val call: o1.f = client.a(httpReq)
            // Each domain runs in a child of the passed scope, so cancelling this proxy's job
            // cancels these too.
            coroutineScope.launch {
                ProxyCheckTask(
                    call,
                    domain,
                    client,
                    coroutineScope,
                    taskGetCompleted,
                    proxyInfo = proxyPair.second,
                    onResult = callback,
                    proxyPort = proxyPort
                ).run()
            }
        }

    }
}
