/*
 * Waits a configurable number of seconds, then flags the shared Ref as timed out and reports
 * failure code -1 to ConnectRequestTask.
 */
package app.account.tasks

import app.config2.MainConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlin.jvm.internal.Ref

class TimeoutCoroutine(
    private val presenter: ConnectRequestTask,
    private val timedOut: Ref.BooleanRef
) {

    lateinit var scope: CoroutineScope

    suspend fun start() {
        // The config value is in seconds, so the default 20 waits 20000 ms. Cancelling during
        // delay skips both steps below.
        delay(MainConfig.getInstance().getInt("cato", 20) * 1000L)
        timedOut.element = true
        presenter.callback(null, false, -1, "timeout")
    }
}
