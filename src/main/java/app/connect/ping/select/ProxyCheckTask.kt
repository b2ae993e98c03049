/*
 * Runs one blocking HTTP probe through a profile's local SOCKS proxy and times it. The first
 * successful response for a profile is turned into a DataDelay and passed to onResult. Every
 * outcome is logged, including failures, which are otherwise swallowed.
 */
package app.connect.ping.select

import app.intents.ServerProfile
import app.vpn.connect.ProfileStore
import com.calbevex.connect.utils.writeLogFile
import kotlinx.coroutines.CoroutineScope
import okhttp3.Call
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import calbevex.free.unblock.proxy.vpn.bridge.DataDelay

class ProxyCheckTask(private val call: Call, private val domain: String, private val client: OkHttpClient,
                     private val coroutineScope: CoroutineScope, private val reported: AtomicBoolean, private val proxyInfo: ServerProfile, private val onResult: (DataDelay) -> Unit, private val proxyPort: Int) {

    fun run() {
        val startTime = System.nanoTime()
        try {
            // The blocking execute occupies the thread of the coroutine that launched this task;
            // the measured time therefore covers the whole request through the proxy.
            val response = call.execute()
            // 判断请求是否成功
            if (response.isSuccessful) {
                // The flag is shared by all probe URLs of one profile, so only the first URL to
                // succeed reports and slower ones are ignored.
                if (reported.compareAndSet(false, true)) {
                    val endTime = System.nanoTime()
                    var delay = endTime - startTime
                    // The nanosecond difference is truncated to milliseconds, so 152,400,000 ns
                    // becomes 152 ms in usedTs.
                    delay = TimeUnit.NANOSECONDS.toMillis(delay)
                    onResult(DataDelay().apply {
                        ssIp = proxyInfo.host
                        usedTs = delay
                        model = proxyInfo.proxyMode
                        ssDomain = proxyInfo.domain
                        // Only the URL that produced this result is recorded, unlike the fallback
                        // path, which stores the whole probe list.
                        checkDomain = arrayListOf(domain)
                        selected = 1
                    })
                }
            }
            val status = proxyInfo.proxyMode
            val hosts = proxyInfo.host
            val message = "proxy test ${proxyInfo.proxyMode}  ${proxyInfo.host} $proxyPort ${response.isSuccessful} $domain"
            writeLogFile(message, ProfileStore.logFile)
        } catch (e: Exception) {
            val message = "proxy test ${proxyInfo.proxyMode} ${proxyInfo.host} $proxyPort ${e.message}"
                    writeLogFile(message, ProfileStore.logFile)
            e.message
        }
    }
}
