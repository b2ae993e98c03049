/*
 * Lets the user view and toggle a kill switch setting stored as kill_switch in UserSettings, with
 * turning it on limited to pro users. onResume refreshes the vip flag from UserSettings.isPro.
 * That flag hides the purchase button for pro users and picks which analytics event the switch
 * logs. When a non-pro user turns the switch on, it flips back off and PurchaseActivity opens
 * instead of the setting being saved.
 */
package calbevex.free.unblock.proxy.vpn.slide

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import com.gallarel.framework.ui.activity.DarkmagicAppCompatActivity
import calbevex.free.unblock.proxy.vpn.newpurchase.ui.PurchaseActivity
import analytics.EventTracker
import app.account.ui.MainConfig as UserSettings
import wifisecurity.ufovpn.android.R

class KillSwitchActivity : DarkmagicAppCompatActivity(), View.OnClickListener {

    /**
     * Read from isPro on every onResume, so it reflects a purchase made in PurchaseActivity once
     * the user returns to this screen.
     */
    private var vip = false

    override fun getLayoutResId(): Int {
        return R.layout.activity_kill_switch
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val switch: androidx.appcompat.widget.SwitchCompat = findViewById(R.id.switch_kill)
        // The stored value is applied before the listener is attached, so restoring it neither
        // logs an event nor writes the setting again.
        switch.isChecked = UserSettings.getInstance().getBoolean("kill_switch", false)
        findViewById<LinearLayout>(R.id.layout_back).setOnClickListener(this)
        findViewById<Button>(R.id.btn_ensure).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_content).text = getString(R.string.kill_switch_content)
        switch.setOnCheckedChangeListener { _, isChecked ->
            if (vip) {
                EventTracker.getInstance().logEvent("killswitch_click_connect_vip")
            } else {
                EventTracker.getInstance().logEvent("killswitch_click_connect_free")
            }

            if (isChecked) {
                // the kill switch can only be turned on by pro users
                if (UserSettings.getInstance().isPro) {
                    UserSettings.getInstance().putBoolean2("kill_switch", true)
                } else {
                    val switch: androidx.appcompat.widget.SwitchCompat =
                        findViewById(R.id.switch_kill)
                    // Unchecking the switch here re-enters this listener with isChecked false,
                    // which stores false for kill_switch.
                    switch.isChecked = false
                    startActivity(Intent(this, PurchaseActivity::class.java))
                }
            } else {
                UserSettings.getInstance().putBoolean2("kill_switch", false)
            }
        }
        EventTracker.getInstance().logEvent("killswitch_show")
    }

    override fun onResume() {
        super.onResume()
        vip = UserSettings.getInstance().isPro
        if (vip) {
            // Pro users have nothing to buy, so the purchase button is hidden; it is shown again
            // if isPro later reads false.
            findViewById<Button>(R.id.btn_ensure).visibility = View.GONE
        } else {
            findViewById<Button>(R.id.btn_ensure).visibility = View.VISIBLE
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.layout_back -> {
                finish()
            }
            R.id.btn_ensure -> {
                startActivity(Intent(this, PurchaseActivity::class.java))
            }
        }
    }
}
