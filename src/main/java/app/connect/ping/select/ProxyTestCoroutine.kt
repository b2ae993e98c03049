/*
 * Probes one proxy profile by sending every probe URL through a loopback SOCKS proxy on the
 * profile's local port. It builds one OkHttpClient with the configured timeout and launches one
 * ProxyCheckTask per URL in the given scope. All tasks share one flag and one FirstDelayCallback,
 * so a profile reports at most once.
 */
package app.connect.ping.select

import app.config2.MainConfig
import app.intents.ServerProfile
import calbevex.free.unblock.proxy.vpn.connect.api.entity.ConnectInfo.OptionInfo
import app.network.callback.LoggingInterceptor

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Request
import java.net.InetSocketAddress
import java.net.Proxy
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

class ProxyTestCoroutine(
    val proxyPair: Pair<OptionInfo, ServerProfile>,
    val parent: ConnectionTestJob,
    private val parentScope: CoroutineScope,
    private val checkDomain: ArrayList<String>,
    val jobs: List<Job>
) {

    fun run(coroutineScope: CoroutineScope) {
        // modes "A" and "B" listen on the alternate local port
        val proxyPort = if (proxyPair.second.proxyMode != "A" && proxyPair.second.proxyMode != "B") {
            proxyPair.second.localPort
        } else {
            proxyPair.second.timeout
        }

        // Same "sta2_to" seconds as the overall wait in ConnectionTestJob, applied separately to
        // connect, read and write.
        val connectTimeOut = MainConfig.getInstance().getInt("sta2_to", 5)
        val client = OkHttpClient.Builder().apply {
            connectTimeout(connectTimeOut.toLong(), TimeUnit.SECONDS)
            readTimeout(connectTimeOut.toLong(), TimeUnit.SECONDS)
            writeTimeout(connectTimeOut.toLong(), TimeUnit.SECONDS)
            addInterceptor(LoggingInterceptor())

            val proxy = Proxy(
                Proxy.Type.SOCKS,
                InetSocketAddress("127.0.0.1", proxyPort)
            )

            // a changed proxy drops the cached route state
            proxy(proxy)
        }.build()

        // One flag per profile, shared by its URL probes.
        val taskGetCompleted = AtomicBoolean(false)
        val callback = FirstDelayCallback(this)

        checkDomain.forEach { domain ->
            val httpReq = Request.Builder().apply {
                url(domain)
                method("GET", null)
            }.build()
            val call: Call = client.newCall(httpReq)
            // The scope is the IO coroutine's own, so these launches run on Dispatchers.IO as
            // children of the job stored in ConnectionTestJob's list and are cancelled along with
            // it.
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
