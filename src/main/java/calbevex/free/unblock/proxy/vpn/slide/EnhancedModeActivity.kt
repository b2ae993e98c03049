/*
 * Shows the enhanced-mode screen: a back button, an HTML intro, a mode switch whose clicks go to
 * SwitchListener, and a premium button. The premium button logs tracker events and opens
 * PurchaseActivity, or shows an alert dialog instead when Google Play is unavailable. For users
 * who are not pro, the purchase group is shown and the switch starts unchecked unless the
 * enhance_mode_for_free preference is set.
 */
package calbevex.free.unblock.proxy.vpn.slide

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.RelativeLayout

import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.Group

import com.gallarel.framework.ui.activity.DarkmagicAppCompatActivity

import app.dialog.TipDialog

import app.account.ui.MainConfig as AccountManager
import analytics.EventTracker as PremiumTracker
import app.support.device.SupportHelper as GoogleServices
import lib.app.vpn.client.core.settings.prefs.ModePrefs
import app.slide.callbacks.DialogCallback as HandlePremiumListener

import calbevex.free.unblock.proxy.vpn.base.view.RtlTextView
import calbevex.free.unblock.proxy.vpn.newpurchase.ui.PurchaseActivity

import wifisecurity.ufovpn.android.R

import app.slide.callbacks.SwitchListener

class EnhancedModeActivity : DarkmagicAppCompatActivity(), View.OnClickListener {

    override fun getLayoutResId(): Int {
        return R.layout.activity_enhance_mode
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.layout_back -> {
                finish()
            }

            // Both events are logged on every click, before openPurchase checks Play availability,
            // so the success event does not mean the purchase screen opened.
            R.id.btn_pro -> {
                PremiumTracker.getInstance().logEvent("enhance_click_premium")
                PremiumTracker.getInstance().logEvent("enhance_click_premium_success")
                openPurchase()
            }

        }
    }

    /**
     * The dialog has only a confirm button and HandlePremiumListener as its listener. After
     * showing it, the method returns without logging or starting PurchaseActivity.
     */
    private fun openPurchase() {

        if (!GoogleServices.isGooglePlayAvailable(this@EnhancedModeActivity)) {
            val customDialog = TipDialog(this@EnhancedModeActivity,
                R.style.MyDialog)
            customDialog.title = getString(R.string.alert)
            customDialog.titleColorRes = R.color.account_text
            customDialog.detail = getString(R.string.device_no_google)
            customDialog.detailGravity = 1
            customDialog.showConfirm = true
            customDialog.showCancel = false
            customDialog.confirmText = getString(R.string.ok)
            customDialog.confirmColorRes = R.color.account_text
            customDialog.cancelText = null
            customDialog.cancelColorRes = R.color.account_text
            customDialog.showClose = false
            customDialog.listener = HandlePremiumListener()
            customDialog.setCanceledOnTouchOutside(true)
            customDialog.show()
            return
        }
        // Logged only here, after Play was found, and spelled differently from the click events in
        // onClick.
        PremiumTracker.getInstance().logEvent("enhanced_click_premium_success")
        startActivity(Intent(this@EnhancedModeActivity, PurchaseActivity::class.java))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<RelativeLayout>(R.id.layout_back).setOnClickListener(this)

        // The two-argument Html.fromHtml exists from API 24. Older releases use the one-argument
        // form.
        if (Build.VERSION.SDK_INT >= 24) {
            findViewById<RtlTextView>(R.id.tv_intro).text = Html.fromHtml(getString(R.string.enhanced_mode_intro), 0)
        } else {
            findViewById<RtlTextView>(R.id.tv_intro).text = Html.fromHtml(getString(R.string.enhanced_mode_intro))
        }

        findViewById<RelativeLayout>(R.id.btn_pro).setOnClickListener(this)
        val switchMode = findViewById<SwitchCompat>(R.id.switch_mode)
        // The initial state comes from ModePrefs, but the check below may still override it for
        // non-pro users.
        switchMode.isChecked = ModePrefs.getInstance().isEnhanceMode()
        findViewById<SwitchCompat>(R.id.switch_mode).setOnClickListener(SwitchListener(12, this))


        // Pro users skip this block and keep the stored switch state. Free users keep a checked
        // switch only when enhance_mode_for_free is true.
        if (!AccountManager.getInstance().isPro()) {
            findViewById<Group>(R.id.free_buy).visibility = View.VISIBLE
            if (!ModePrefs.getInstance().getBoolean("enhance_mode_for_free", false)) {
                // 默认是关闭
                findViewById<SwitchCompat>(R.id.switch_mode).isChecked = false
            }
        }
    }
}
