package app.latency

import app.connect.ping.select.PingEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlin.math.ceil
import kotlin.math.min

/**
 * Pings a single list of entities.
 */
class BatchPinger(
        val count: Int,
        val timeout: Int,
        val onResult: ((PingEntity)->Unit)?,
        val entities: List<PingEntity>,
        val onComplete: (List<PingEntity>) -> Unit
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = run(scope)

    suspend fun run(scope: CoroutineScope) {

        val launcher = PingLauncher(this, scope)

        val totalSize = entities.size
        // Batches of 25, so 60 entities give ceil(2.4) = 3 batches, the last covering indices 50
        // to 59.
        val totalBatches = ceil(totalSize.toDouble()/25).toInt()

        var batch: List<PingEntity>
        val jobs = ArrayList<Job>()

        /*--- Split entities into batches of 25 ---*/

        for (batchIndex in 0 until totalBatches) {

            val s = batchIndex * 25
            val e = min(totalSize, s + 25)

            batch = entities.subList(s, e)

            /*--- Wait until a batch finishes before continuing ---*/

            /*--- Launch each entity in a separate process ---*/

            for (pingEntity in batch) {
                jobs.add(launcher(pingEntity))
            }

            // If every entity in the batch already has a delay after 500 ms, the next batch starts
            // at once.
            delay(500)

            when {
                batch.all {
                    it.hasDelay()
                } -> Unit

                else -> {

                    // Some servers did not respond in the 500 ms window:

                    val MILLI_SECONDS = 1000L

                    // Otherwise wait out the rest of count seconds (count 3 waits 2500 ms more),
                    // then cancel every job launched so far, earlier batches included.
                    val timeToWait = count * MILLI_SECONDS - 500L

                    delay(timeToWait)

                    jobs.forEach {
                        it.cancel()
                    }
                }
            }

        }

        // onComplete receives the full list, including entities whose jobs were cancelled.
        onComplete(entities)
    }
}
