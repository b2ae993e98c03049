/*
 * Probes connect latency on one port for the servers in the list, then hands the list to
 * onFinished. Below Android 8.0 it works in pages of 25, launching a TcpConnectProbe per server on
 * the IO dispatcher and stopping everything in the shared channels list after timeoutSeconds per
 * page. From 8.0 it opens an AsynchronousSocketChannel per server, timestamps it, connects with a
 * PingCompletionHandler, waits timeoutSeconds once, then stops every registered PingTask.
 * onFinished runs only after the final stop pass.
 */
package app.latency

import android.os.Build
import app.connect.ping.select.PingEntity
import java.io.IOException
import java.net.InetSocketAddress
import java.nio.channels.AsynchronousSocketChannel
import kotlin.math.min
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

//한개 포트에 대해서 모든 아이피에 핑을 하는 로직
class PingAllCoroutine(
    val servers: List<PingEntity>,
    val channels: ArrayList<Stoppable>,
    val port: Int,  // 한개 포트
    val timeoutSeconds: Int,
    val pingCallback: ResultReporter,
    val serverHolder: PingCounter,
    val onFinished: (List<PingEntity>) -> Unit
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = run(scope)

    suspend fun run(scope: CoroutineScope) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // e.g. 60 servers give ceil(2.4) = 3 pages covering indices 0–24, 25–49 and 50–59.
            val batchCount = Math.ceil(servers.size / 25.toDouble()).toInt()
            for (i in 0 until batchCount) {
                val serversPage = servers.subList(i * 25, min(servers.size, (i + 1) * 25))

                for (pingViewEntity in serversPage) {
                    GlobalScope.launch(Dispatchers.IO) {
                        TcpConnectProbe(pingViewEntity, this@PingAllCoroutine).run()
                    }
                }


                //timeoutSeconds초 기다리고 전부다 취소한다.
                delay(1000L * timeoutSeconds)
                channels.forEach { channel ->
                    channel.stop()  // AIOChannel도 Stoppable 구현 전제
                }
                // 다음 청크 진행
            }
        } else {
            for (pingViewEntity in servers) {
                val reporter = PingReporter(this)
                val aioChannel = PingTask(pingViewEntity, 443, port, timeoutSeconds, reporter)

                val ip = pingViewEntity.address
                // Entries with an empty address get no socket but are still added to channels and
                // stopped later.
                if (ip.isNotEmpty()) {
                    val socketAddress = InetSocketAddress(ip, aioChannel.timeout)

                    try {
                        aioChannel.channel = AsynchronousSocketChannel.open()
                        aioChannel.startTime = System.currentTimeMillis()

                        aioChannel.channel!!.connect(
                            socketAddress,
                            null,
                            PingCompletionHandler(aioChannel, ip)
                        )
                    } catch (e: IOException) {
                        e.message
                        // When opening or starting the connect throws, the entity is reported at
                        // once and any opened channel closed, so it does not wait for the timeout.
                        aioChannel.reporter.reportAio(aioChannel.pingEntity)
                        try {
                            aioChannel.channel?.close()
                        } catch (ioException: IOException) {
                            ioException.printStackTrace()
                        }
                    }
                }
                channels.add(aioChannel)
            }

            //timeoutSeconds초 기다리고 전부다 취소한다.
            delay(1000L * timeoutSeconds)
            channels.forEach { channel ->
                channel.stop()
            }
        }

        onFinished(servers)
    }
}
