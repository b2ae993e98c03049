/*
 * Handles heartbeat messages on a Handler thread. For codes 110 and 119 it checks that the device
 * has a network, polls BaseService.statusInfo, and parses the status into a key map. When
 * hearting, stoppingHeart and token are all present, code 110 starts ProbeLoopTask on a coroutine
 * and code 119 runs StatsReportTask. An end message also quits handlerThread and clears the shared
 * status string. httpClient2 and tlsConfig2 build their objects on first read and cache them in
 * httpClient and tlsConfig, so later reads reuse the same instance.
 */
package app.heartbeat

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import app.intents.AppState
import app.network.callback.LoggingInterceptor
import app.network.callback.RequestOptions
import com.gallarel.framework.DarkmagicApplication
import com.calbevex.connect.bg.BaseService
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import java.net.InetSocketAddress
import java.net.Proxy
import java.util.concurrent.TimeUnit

class HeartbeatHandler : Handler.Callback {

    var httpClient: OkHttpClient? = null
    var tlsConfig: RequestOptions? = null
    var stat = 1080
    var sid: String? = null
    var lastConnectTime: Long = 0
    var lastHeartbeatTime: Long = 0
    var reconnectDelay: Long = 0L
    var hostName2: String? = null
    val analyticCacheFile = AppState.analyticCacheFile
    var handlerThread: HandlerThread? = null
    var statusTime: Long = 0

    /**
     * Copies only the token entry into a fresh map as the Authorization header. With no token the
     * result is empty, and every other key of map is ignored.
     */
    fun getClientHeaders(map: HashMap<String, String>): HashMap<String, String> {
        val headers = hashMapOf<String, String>()
        map["token"]?.let { headers["Authorization"] = it }
        return headers
    }

    /**
     * Creates RequestOptions(true, true) on first read and keeps it in tlsConfig. Setting
     * tlsConfig back to null makes the next read create a new one.
     */
    val tlsConfig2: RequestOptions
        get() {
            if (tlsConfig == null) {
                tlsConfig = RequestOptions(true, true)
            }
            return tlsConfig!!
        }

    // Client that routes through the local SOCKS proxy
    val httpClient2: OkHttpClient
        get() {
            // The client is built once and cached, so changing stat later has no effect until
            // httpClient is reset to null.
            val client = this.httpClient
            if (client != null) {
                return client
            }
            val socksProxy = Proxy(Proxy.Type.SOCKS, InetSocketAddress("127.0.0.1", this.stat))
            val okBuilder = OkHttpClient.Builder()
            // All three timeouts are 6 seconds, so a call through an unresponsive proxy fails
            // within that time.
            okBuilder.connectTimeout(6, TimeUnit.SECONDS)
            okBuilder.readTimeout(6, TimeUnit.SECONDS)
            okBuilder.writeTimeout(6, TimeUnit.SECONDS)
            okBuilder.addInterceptor(LoggingInterceptor())
            okBuilder.proxy(socksProxy)
            val httpClient = okBuilder.build()
            this.httpClient = httpClient
            return httpClient
        }

    override fun handleMessage(msg: Message?): Boolean {
        // Any other message code returns false, so Handler falls back to its own handleMessage.
        return if (msg == null || (msg.what != MSG_BEAT && msg.what != MSG_BEAT_END)) false
        else {
            @SuppressLint("MissingPermission")
            val activeNetworkInfo = (DarkmagicApplication.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo

            // With no active or connecting network nothing is sent and false is returned. This
            // also applies to an end message, so handlerThread is not quit on this path.
            if (activeNetworkInfo?.isConnectedOrConnecting != true) {
                false
            } else {
                // Wait up to 5 seconds for the service to publish its status
                var checktime = 0
                while (true) {
                    val statusInfo = BaseService.statusInfo
                    // The counter caps retries at 10. An interrupted sleep is swallowed and still
                    // counts as one try.
                    if ((statusInfo == null || statusInfo.isEmpty()) && checktime < 10) {
                        checktime++
                        try {
                            Thread.sleep(500)
                        } catch (e: Exception) {
                        }
                    } else {
                        break
                    }
                }

                val statusInfo = BaseService.statusInfo
                // Only null aborts here. An empty string after the wait goes on, yields an empty
                // map and leaves started false.
                if (statusInfo == null) {
                    false
                } else {
                    val map = hashMapOf<String, String>()

                    // Status is a ";"-separated list of "key:::value" pairs
                    if (statusInfo.isNotEmpty() && statusInfo.contains(":::")) {
                        for (item in statusInfo.split(";")) {
                            val opt = item.split(":::")
                            if (opt.size != 2) continue
                            map[opt[0]] = opt[1]
                        }
                    }

                    var started = false
                    val hearting = map["hearting"]
                    if (hearting != null) {
                        map["stoppingHeart"]?.let { stoppingHeart ->
                            if (map["token"] != null) {

                                // map2 renames four status keys for the tasks, and a missing key
                                // is sent as an empty string rather than left out.
                                val map2 = hashMapOf<String, String>()
                                map2["ch_mode"] = map["ch_proxy"] ?: ""
                                map2["mode"] = map["used_proxy"] ?: ""
                                map2["conn_way"] = map["conn_way"] ?: ""
                                map2["ip_country"] = map["IP-Country"] ?: ""

                                when (msg.what) {
                                    MSG_BEAT -> {
                                        // The start time and the two LongRef holders are shared by
                                        // reference with ProbeLoopTask, which also receives the
                                        // coroutine scope as its first argument.
                                        val unixTime = System.currentTimeMillis()
                                        val loopcount = Ref.LongRef()
                                        loopcount.element = 0L
                                        val currentTime = Ref.LongRef()
                                        currentTime.element = 0L
                                        GlobalScope.launch {
                                            ProbeLoopTask(this, this@HeartbeatHandler, hearting, map, map2, loopcount, unixTime, currentTime).run()
                                        }
                                    }

                                    MSG_BEAT_END -> {
                                        // Written before the stop goes on, since the usage report reads it
                                        StatsReportTask(GlobalScope, this@HeartbeatHandler, stoppingHeart, map, map2).run()
                                    }
                                }
                                // Becomes true only when all three keys were present, whichever of
                                // the two codes ran.
                                started = true
                            }
                        }
                    }

                    // Runs even when the keys were missing, so an end message that got past the
                    // network and null checks always stops the thread.
                    if (msg.what == MSG_BEAT_END) {
                        handlerThread?.quit()
                        handlerThread = null
                        // Clearing to empty makes the next message's wait loop poll again instead
                        // of reusing this session's status.
                        BaseService.statusInfo = ""
                    }
                    started
                }
            }
        }
    }

    companion object {
        private const val MSG_BEAT = 110
        private const val MSG_BEAT_END = 119
    }
}
