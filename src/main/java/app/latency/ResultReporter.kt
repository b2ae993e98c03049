/*
 * Passes a reported entity to the optional callback, whether report is called directly or the
 * object is used as a function. The suffix is not forwarded.
 */
package app.latency

import app.connect.ping.select.PingEntity
import java.util.concurrent.atomic.AtomicInteger

class ResultReporter(
        private val callback: ((PingEntity)->Unit)?,
        private val doneCounter: AtomicInteger,
        private val doneLimit: Int,
        private val pendingCounter: AtomicInteger
) : (PingEntity, String) -> Unit{
    fun report(entity: PingEntity, suffix: String) {
        callback?.invoke(entity)
    }

    override fun invoke(entity: PingEntity, suffix: String) {
        report(entity, suffix)
    }
}
