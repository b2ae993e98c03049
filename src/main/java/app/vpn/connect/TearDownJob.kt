/*
 * Binds the service to the given scope, then releases what the controller holds: the receiver and
 * callback when their flags are set, the notifier's screen receiver, foreground notification
 * 10010, and both process references.
 */
package app.vpn.connect

import android.app.Service
import kotlinx.coroutines.CoroutineScope

class TearDownJob(private val vpnJob: StopVpnJob)
{
    fun run(scope: CoroutineScope) {
        vpnJob.service.bindScope(scope)
        vpnJob.service.controller.apply {
            if (stopping) {
                (vpnJob.service as Service).unregisterReceiver(receiver)
                // Flags are reset so a second teardown skips these unregister calls.
                stopping = false
            }
            notifier?.apply {
                (context as Service).unregisterReceiver(screenReceiver)
                if (stopped) {
                    context.controller.binder.unregisterCallback(callbackLazy.value)
                    stopped = false
                }
                (context as Service).stopForeground(true)
                notificationManager.value.cancel(10010)
            }
            notifier = null

            primaryProcess = null
            secondaryProcess = null
        }
    }
}
