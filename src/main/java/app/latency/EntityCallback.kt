/*
 * Forwards an entity to the optional onResult callback of the BatchPinger, reached through the
 * owning PingProcess and its launcher.
 */
package app.latency

import app.connect.ping.select.PingEntity

class EntityCallback(private val owner: PingProcess)
    : (PingEntity) -> Unit {

    override fun invoke(entity: PingEntity) {
        owner.launcher.batcher.onResult?.invoke(entity)
    }
}
