/*
 * Scans a ping process's output line by line and, on a line containing "avg", parses the
 * whole-millisecond average into the entity's delay and reports it to onPingResult. Stream and
 * reader are closed in finally however reading ends.
 */
package app.latency

import android.text.TextUtils
import app.connect.ping.select.PingEntity
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

class PingOutputReader(
    private val pingProcess: PingResult,
    private val onPingResult: ((PingEntity) -> Unit)?
) {

    suspend fun read() {
        var pid: BufferedReader? = null
        try {
            pid = BufferedReader(InputStreamReader(pingProcess.stream))
            var line: String
            while (true) {
                line = pid.readLine() ?: break
                if (line.contains("avg")) {
                    val indexAvg = 20
                    // For "rtt min/avg/max/mdev = 12.345/23.456/34.567/1.234 ms" the first "/"
                    // from index 20 sits after 12.345, so the slice up to the next "." is "23".
                    var index = line.indexOf("/", indexAvg)
                    val substring = line.substring(index + 1, line.indexOf(".", index))
                    if (TextUtils.isDigitsOnly(substring)) {
                        pingProcess.pingEntity.delay = Integer.valueOf(substring)
                        onPingResult?.invoke(pingProcess.pingEntity)
                    }
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                pingProcess.stream?.close()
                pid?.close()
            } catch (ie: IOException) {
                ie.printStackTrace()
            }
        }
    }
}
