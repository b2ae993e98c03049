/*
 * Handles an IOException from a process: it prints the stack trace, then sets the service's status
 * to false with the exception message as the reason.
 */
package app.vpn.connect

import java.io.IOException

/** A process of a running connection died: the service stops with the reason. */
class ConnectProcessJob(private val job: ConnectVpnJob) : (IOException) -> Unit {
    override fun invoke(error: IOException) {
        writeLog(error)
        job.service.setStatus(false, error.message)
    }

    private fun writeLog(error: IOException) {
        error.printStackTrace()
    }
}
