/*
 * Launches one coroutine per entity on the default dispatcher in the given scope and runs a
 * PingProcess there. It returns the Job so that BatchPinger can cancel slow pings.
 */
package app.latency

import app.connect.ping.select.PingEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class PingLauncher(
        val batcher: BatchPinger,
        private val scope: CoroutineScope
) : (PingEntity) -> Job {

    override fun invoke(pingEntity: PingEntity) =
            scope.launch(Dispatchers.Default) {
                PingProcess(this@PingLauncher, pingEntity)
                        .run()
            }
}
