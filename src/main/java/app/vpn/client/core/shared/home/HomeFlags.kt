package app.vpn.client.core.shared.home

/** Home-screen switches read by MainActivity. */
object HomeFlags {
    /** When set, reaching Connected also posts ConnectedActions.SHOW_TIP. */
    @JvmField
    var connectedTipEnabled = false
}
