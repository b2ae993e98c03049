/*
 * Coroutine body that supervises the process of one ProcessMonitor on behalf of the launcher.
 */
package app.vpn.connect

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.runInterruptible
import kotlinx.coroutines.withContext
import java.io.IOException
import kotlin.coroutines.Continuation

/**
 * Waits for a started process. An exit while the launcher still runs is reported to its IOException
 * handler; cancelling the launcher destroys the process. onExit runs last either way.
 */
class ProcessMonitorTask(
    private val monitor: ProcessMonitor,
    continuation: Continuation<*>?,
    private val launcher: ProcessLauncher,
    private val onExit: Any?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            // Interruptible, so cancelling the launcher ends the wait and the process is destroyed below.
            val exitCode = runInterruptible(Dispatchers.IO) { monitor.process.waitFor() }
            // Any exit, even with code 0, is reported as an IOException naming the executable and
            // its code.
            launcher.onIoException.invoke(IOException("${monitor.cmd[0]} exits with $exitCode"))
        } finally {
            // The finally block also runs on cancellation, so the process is destroyed however the
            // wait ends.
            monitor.process.destroy()
            @Suppress("UNCHECKED_CAST")
            withContext(NonCancellable) { (onExit as (suspend () -> Unit)?)?.invoke() }
        }
    }
}
