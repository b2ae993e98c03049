/*
 * Reacts to a launcher IOException by logging it, restarting processes with the original done
 * callback, then clearing the manager's launcher.
 */
package app.vpn.connect

import com.calbevex.connect.utils.writeLogFile
import java.io.IOException

class ProcessErrorJob(private val launcher: ProcessLaunchJob) {
    fun run(error: IOException) {
        writeLogFile("guardedProcessPool error ${error.message}", ProfileStore.logFile)
        launcher.manager.startProcesses(launcher.onDone)
        launcher.manager.launcher = null
    }
}
