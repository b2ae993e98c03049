/*
 * Suspends until the given job completes, keeping the surrounding coroutine scope open until then;
 * it does nothing else.
 */
package app.vpn.connect

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlin.coroutines.Continuation

/** Keeps the scope it runs in open until the launcher's job, already cancelled, has finished. */
class JobWatcher(private val job: Job, continuation: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        job.join()
    }
}
