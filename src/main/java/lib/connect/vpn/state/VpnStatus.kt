/*
 * Reads and writes the home screen's connection state directly through AppState and keeps nothing
 * itself, so a state set by updateState is what the next reader of AppState.connectionState sees;
 * the stop flag and the connected check are AppState's own fields.
 */
package lib.connect.vpn.state

import app.intents.AppState
import com.calbevex.connect.bg.BaseService
import java.util.concurrent.atomic.AtomicBoolean

/** The home screen's view of the VPN state, kept in AppState. */
object VpnStatus {
    val state: BaseService.State
        get() = AppState.connectionState

    /**
     * Set by the first stop request while connecting; cleared when Stopped arrives. It is AppState's
     * flag, which cancels the attempt's later steps and the service start.
     */
    val stopping: AtomicBoolean
        get() = AppState.serviceStarted

    fun updateState(state: BaseService.State) {
        AppState.connectionState = state
    }

    fun isConnected(): Boolean = AppState.isConnected
}
