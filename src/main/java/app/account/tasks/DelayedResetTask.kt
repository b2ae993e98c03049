package app.account.tasks

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Delayed reset of cached status and location:
 *  - launch the status refresh and the IP/geo fetch
 *  - wait delayMs - 100ms
 *  - clear cached country and IP
 */
class DelayedResetTask(
    val enabled: Boolean,
    val delayMs: Long
) {

    /**
     * Both launches are fire-and-forget, so the delay and the clear below do not wait for the
     * refresh or the IP fetch to finish.
     */
    suspend fun run(scope: CoroutineScope) {
        scope.launch { RefreshStatusTask(this@DelayedResetTask).also { it.scope = this }.run() }
        scope.launch { ThirdIpFetchTask(this@DelayedResetTask).also { it.scope = this }.run() }

        // wait delayMs - 100ms
        delay(delayMs - 100L)

        // clear cached geo/IP under the account lock
        synchronized(UserAccount.lock) {
            // Clearing happens delayMs - 100 after run starts; with delayMs at or below 100, delay
            // returns at once and the clear follows the launches immediately.
            UserAccount.saveCountryAndIp(null, null)
        }
    }
}
