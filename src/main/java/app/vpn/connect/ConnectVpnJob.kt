/*
 * Connects the VPN as one suspend call, running each setup step in order and storing the new
 * launcher in the shared state before reconnect is called. Any failure ends in a status message
 * instead of a throw.
 */
package app.vpn.connect

import app.intents.AppPrefs
import com.calbevex.connect.bg.BaseService
import com.calbevex.connect.bg.VpnService
import com.calbevex.connect.utils.readableMessage
import java.net.BindException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException

class ConnectVpnJob(
    val service: ServiceBridge,
    private val profileStore: ProfileStore2,
    private val state: ServiceState
) {
    suspend fun run() {
        try {
            VpnBootstrap.prepare()
            service.fetchConfig()
            profileStore.init()
            state.secondaryProcess?.init()
            val launcher = ProcessLauncher(ConnectProcessJob(this@ConnectVpnJob))
            state.launcher = launcher
            service.reconnect()
            AppPrefs.getInstance().connectTime = System.currentTimeMillis()
            state.setState(BaseService.State.Connected, null)
            service.startVpn()
        } catch (e: CancellationException) {
            // Ignore
        } catch (e: UnknownHostException) {
            service.setStatus(false, "Invalid server name")
        } catch (e: Throwable) {
            // Bind errors and null-connection errors skip the stack trace but still report through
            // the generic message.
            if (e !is BindException && e !is VpnService.NullConnectionException) e.printStackTrace()
            service.setStatus(false, "Failed to connect the remote server: ${e.readableMessage}")
        } finally {
            // Runs on success, failure and cancellation, so the state never keeps a finished job.
            state.job = null
        }
    }
}
