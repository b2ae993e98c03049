/*
 * Starts ParseIpLambda on a new thread, passing the config's enabled flag as its force argument.
 */
package app.account.tasks

import kotlin.concurrent.thread
import kotlinx.coroutines.CoroutineScope

class RefreshStatusTask(private val config: DelayedResetTask) {
    lateinit var scope: CoroutineScope

    fun run() {
        val force = config.enabled
        thread { ParseIpLambda(force)() }
    }
}
