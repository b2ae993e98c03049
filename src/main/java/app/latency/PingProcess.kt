/*
 * Runs the system ping command for one entity, using the count and timeout of the BatchPinger
 * behind its launcher. Standard error and standard output each go to a PingOutputReader in a
 * separate coroutine, and only the output reader gets an EntityCallback. The run then polls the
 * exit code and sets isAccessible from it.
 */
package app.latency

import app.connect.ping.select.PingEntity
import java.io.IOException
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class PingProcess(

    val launcher:PingLauncher,

    val entity: PingEntity
) {
    suspend fun run() {

        /*--- Don't ping invalid IP addresses ---*/

        entity.address.let {
            if (it == "0") return
            // Addresses without a dot return here before any process starts, so for example "::1"
            // is never pinged.
            if (!it.contains(".")) return
        }

        try {

            /*--- Start the ping process ---*/

            val batcher = launcher.batcher
            val count = batcher.count
            val timeout = batcher.timeout

            val host = entity.address
            val process = Runtime.getRuntime().exec(
                    arrayOf("ping", "-c", "$count", "-w", "$timeout", host)) ?: return

            /*--- Track the process ---*/

            val errorResult = PingResult(
                    process.errorStream,
                    "ERROR:$host",
                    entity)

            GlobalScope.launch {
                PingOutputReader(errorResult, null).read()
            }

            /*--- Handle the ping output ---*/

            val outputResult = PingResult(
                    process.inputStream,
                    "OUTPUT:$host", entity)

            val callback = EntityCallback(this)

            GlobalScope.launch {
                PingOutputReader(outputResult, callback).read()
            }

            /*--- Wait for the process to shut down ---*/

            val deadline = count * 1000

            var timePassed = 0

            // Each pass adds 50 to timePassed but sleeps only 30 ms. With count 3, the 3000
            // deadline is reached after 60 passes, about 1.8 s of waiting. If the process has not
            // exited by then, isAccessible is left unchanged.
            while (timePassed < deadline) {

                try {
                    // exitValue throws IllegalThreadStateException while the process still runs,
                    // and the empty catch turns that into another pass.
                    val exitCode = process.exitValue()
                    entity.isAccessible = (exitCode == 0)
                    break
                } catch (e: IllegalThreadStateException) {}

                timePassed += 50

                delay(30)
            }
        }
        catch (e: IOException) {
            e.printStackTrace()
        }
    }
}
