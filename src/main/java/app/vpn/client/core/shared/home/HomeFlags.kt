package app.vpn.client.core.shared.home

import app.home.ConnectState

/** Home-screen switches read by MainActivity. */
object HomeFlags {
    /**
     * Whether the last connect request used reward (incentive) time, as ConnectRequestTask stores it
     * in ConnectState.smart: reaching Connected then posts ConnectedActions.SHOW_TIP, which starts
     * the service's reward countdown.
     */
    var connectedTipEnabled: Boolean
        get() = ConnectState.smart
        set(value) { ConnectState.smart = value }
}
