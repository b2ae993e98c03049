/*
 * Suspends until the store's current job finishes, then reports true if a job was present. The job
 * is read once, so a job started during the wait is not awaited.
 */
package app.vpn.connect

import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/** Waits until the store's running job ends, then tells the callback whether one was running. */
class AwaitThenNotifyLambda(
    private val store: ProfileStore,
    private val callback: (Boolean) -> Unit,
    continuation: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val job = store.job
        job?.join()
        callback(job != null)
    }
}
