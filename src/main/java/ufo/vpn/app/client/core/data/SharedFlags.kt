package ufo.vpn.app.client.core.data

/**
 * Process-wide flags shared between screens.
 */
object SharedFlags {
    /**
     * Whether the VPN was in a settled state (not connecting or stopping) when the choose screen
     * was left.
     */
    @JvmStatic
    var stateStable = true
}
