/*
 * Stops the VPN. It cancels and waits for any running connect job, tears down receivers and
 * processes within a child scope, and sets the Stopped state. Then it either stops the process or
 * disables the boot receiver and stops the service.
 */
package app.vpn.connect

import android.app.Service
import com.calbevex.connect.base.BootReceiver
import com.calbevex.connect.bg.BaseService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope

class StopVpnJob(
    val service: ServiceBridge,
    private val profile: String,
    private val stopSelf: Boolean
) {
    suspend fun run(scope: CoroutineScope) {
        service.controller.job?.apply {
            cancel()
            join()
        }
        // the bridge is always backed by an Android service
        service as Service
        // coroutineScope returns only after the teardown scope's children finish.
        coroutineScope {
            TearDownJob(this@StopVpnJob).run(this)
        }
        service.controller.setState(BaseService.State.Stopped, service.logTag)
        service.setTag(profile)
        if (stopSelf) {
            service.stopProcess()
        } else {
            BootReceiver.setEnabled(false)
            (service as Service).stopSelf()
        }
    }
}
