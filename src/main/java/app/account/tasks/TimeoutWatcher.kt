/*
 * Waits the remote "cato" period (default 20, i.e. 20000 ms), then marks the shared flag as timed
 * out and reports failure through ConnectRequestTask's cb.
 */
package app.account.tasks

import app.config2.MainConfig as RemoteConfig
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.delay

class TimeoutWatcher(private val timeoutTask: ConnectRequestTask, private val timedOut: Ref.BooleanRef) {
    suspend fun watch() {
        // The "cato" setting is given in seconds.
        delay(RemoteConfig.getInstance().getInt("cato", 20) * 1000L)
        timedOut.element = true
        timeoutTask.cb(null, false, -1, "timeout")
    }
}
