/*
 * Applies a chosen protocol: it saves it as the proxy mode, stores it on the activity, logs a
 * click event for known protocol strings and leaves only the captured view checked.
 */
package app.slide.callbacks

import android.view.View
import analytics.EventTracker
import app.config2.ProfileConfig
import calbevex.free.unblock.proxy.vpn.slide.ProtocolActivity

class ProtocolSelectHandler(
    private val activity: ProtocolActivity,
    private val view: View
) : (String) -> Unit {

    fun applyProtocol(protocol: String) {
        ProfileConfig.getInstance().setProxyMode(protocol)
        activity.selectedProtocol = protocol
        // Strings outside these five log nothing but are still saved above.
        when (protocol) {
            "mode_auto" -> EventTracker.getInstance().logEvent("protocol_click_auto")
            "A" -> EventTracker.getInstance().logEvent("protocol_click_modeA")
            "B" -> EventTracker.getInstance().logEvent("protocol_click_modeB")
            "C" -> EventTracker.getInstance().logEvent("protocol_click_modeC")
            "D" -> EventTracker.getInstance().logEvent("protocol_click_modeD")
        }
        for (item in activity.radioButtons) {
            // Compares against the view given at construction, not the protocol string, so this
            // handler always checks that same view whatever protocol is passed.
            item.isChecked = item == view
        }
    }

    override fun invoke(protocol: String) {
        applyProtocol(protocol)
    }
}
