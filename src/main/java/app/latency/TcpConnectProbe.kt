/*
 * Measures TCP connect latency to one entity by timing repeated socket connections, with the port,
 * attempt count and timeout taken from a TcpPing built from the entity and the PingAllCoroutine
 * settings. Each attempt opens a fresh Socket, stores it on the TcpPing and closes it afterwards.
 * The averaged time becomes the entity's delay, and the entity goes to the settings' pingCallback
 * with "SIO" when a context exists. The TcpPing is then added to the settings' channels.
 */
package app.latency

import app.connect.ping.select.PingEntity
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Socket

class TcpConnectProbe(
        val entity: PingEntity,
        val settings: PingAllCoroutine
) {
    fun run() {
        val tcpPing = TcpPing(
                entity, 443, settings.port,
                settings.timeoutSeconds, settings.serverHolder,
                PingSource(this))

        // The entity's address replaces the one TcpPing holds, so the socket targets the entity.
        tcpPing.pingEntity?.let { tcpPing.address = it.address }

        val address = InetSocketAddress(tcpPing.address, tcpPing.port)

        val times = IntArray(tcpPing.count)
        val timeoutMillis = tcpPing.timeoutSeconds * 1000
        var last = -1
        var attempt = 0
        var failedAtFirst = false

        /*--- Time each connection attempt ---*/

        while (attempt < tcpPing.count && !tcpPing.stopped) {
            val start = System.currentTimeMillis()
            try {
                try {
                    val socket = Socket()
                    tcpPing.socket = socket
                    socket.connect(address, timeoutMillis)
                } catch (e: IOException) {
                    e.printStackTrace()
                    throw e
                } finally {
                    val socket = tcpPing.socket
                    if (socket != null) {
                        try {
                            socket.close()
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }
                    }
                }
            } catch (e: IOException) {
                e.printStackTrace()
                // A failure after the first attempt is only printed; the loop still records that
                // attempt's time and continues.
                if (attempt == 0) {
                    // The first attempt failed: report and stop probing
                    val listener = tcpPing.context
                    if (listener != null) {
                        listener.source.settings.pingCallback.report(tcpPing.pingEntity, "SIO")
                    }
                    failedAtFirst = true
                    break
                }
            }
            times[attempt] = (System.currentTimeMillis() - start).toInt()
            last = attempt++
        }

        if (!failedAtFirst) {
            // last stays -1 only if no attempt ran, for example with count 0 or when stopped
            // before the first attempt, and the entity is still reported.
            if (last == -1) {
                val listener = tcpPing.context
                if (listener != null) {
                    listener.source.settings.pingCallback.report(tcpPing.pingEntity, "SIO")
                }
            } else {

                /*--- Average time of the recorded attempts ---*/

                var sum = 0
                for (index in 0..last) {
                    sum += times[index]
                }
                // This is integer division, so times 40, 45 and 47 give 132 / 3 = 44. An average
                // of 0 leaves delay unchanged.
                val average = sum / (last + 1)
                val pinged = tcpPing.pingEntity
                if (average > 0) {
                    pinged.delay = average
                }
                val listener = tcpPing.context
                if (listener != null) {
                    listener.source.settings.pingCallback.report(pinged, "SIO")
                }
            }
        }

        settings.channels.add(tcpPing)
    }
}
