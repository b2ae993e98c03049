/*
 * Handles a tap on a SwitchCompat after the switch has already toggled, and lets it stay on only
 * for pro users or when the free-use preference is set.
 */
package app.slide.callbacks

import android.content.Intent
import android.view.View
import androidx.appcompat.widget.SwitchCompat
import app.account.ui.MainConfig
import calbevex.free.unblock.proxy.vpn.newpurchase.ui.PurchaseActivity
import calbevex.free.unblock.proxy.vpn.slide.EnhancedModeActivity
import lib.app.vpn.client.core.settings.prefs.ModePrefs

/**
 * Click on the enhance mode switch: stores the new state. Users who may not use the mode (not pro
 * and no enhance_mode_for_free) get the switch turned back off and the purchase screen.
 */
class SwitchListener(private val kind: Int, private val activity: EnhancedModeActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The cast throws unless the listener is attached to a SwitchCompat.
        val switch = v as SwitchCompat
        val prefs = ModePrefs.getInstance()
        // Only turning the switch on is gated; turning it off is always stored.
        if (switch.isChecked && !MainConfig.getInstance().isPro() &&
            !prefs.getBoolean("enhance_mode_for_free", false)) {
            switch.isChecked = false
            activity.startActivity(Intent(activity, PurchaseActivity::class.java))
            // Returns before storing, so the preference keeps its previous value.
            return
        }
        prefs.putBoolean("enhance_mode", switch.isChecked)
    }
}
