package app.vpn.client.core.shared.home

/** State shared with the VPN notification's actions. */
object VpnNotification {
    /** Set when the notification's stop action was tapped; MainActivity then stops the VPN. */
    @JvmField
    var stopClicked = false
}
