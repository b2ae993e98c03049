/*
 * Passes each ping result into the presenter's speedResults queue for SpeedResultHandler to
 * consume, or calls onStopped(false) once the presenter is cancelled.
 */
package app.choose.listener

import app.connect.ping.select.PingEntity

class QueueProbeResult(
    private val model: ChooseSpeedPresenter,
    private val onStopped: (Boolean) -> Unit
) : (PingEntity) -> Unit {
    override fun invoke(pingEntity: PingEntity) {
        if (model.cancelled.get()) {
            onStopped(false)
        } else {
            model.speedResults.offer(pingEntity)
        }
    }
}
