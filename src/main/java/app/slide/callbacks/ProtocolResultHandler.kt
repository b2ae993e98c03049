/*
 * Handles the outcome of a protocol change: on success it applies the protocol and closes the
 * screen with result code 6. On failure it restores the radio checks from the saved proxy mode.
 */
package app.slide.callbacks

import app.config2.ProfileConfig
import calbevex.free.unblock.proxy.vpn.slide.ProtocolActivity

class ProtocolResultHandler(
    private val activity: ProtocolActivity,
    private val protocolApplier: ProtocolSelectHandler,
    private val protocol: String
) : (Boolean) -> Unit {

    override fun invoke(success: Boolean) {
        if (success) {
            protocolApplier.applyProtocol(protocol)
            activity.setResult(6)
            activity.finish()
        } else {
            val savedMode = ProfileConfig.getInstance().getProxyMode()
            for (item in activity.radioButtons) {
                // With a saved mode of "B", only the button tagged "B" stays checked; an unknown
                // mode leaves all unchecked.
                item.isChecked = item.tag == savedMode
            }
        }
    }
}
