/*
 * Lets the user pick a proxy protocol and set an optional domain for mode C, starting from the
 * choices stored in ProfileConfig. Taps on the protocol buttons go through onClick. When AppState
 * reports no connection, ProtocolSelectHandler applies the choice at once. When connected, a panel
 * inflated from a ViewStub asks the user first and shows a native ad to non-pro users. The domain
 * field is checked as a web URL, given an https scheme if it has none, and saved back to
 * ProfileConfig.
 */
package calbevex.free.unblock.proxy.vpn.slide

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.util.Patterns
import android.view.Gravity
import android.view.View
import android.view.ViewStub
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView

import androidx.constraintlayout.widget.Group

import app.account.ui.MainConfig
import app.ad.nativeload.AdCache
import analytics.EventTracker
import app.config2.ProfileConfig
import app.dialog.TipDialog
import app.intents.AppState
import app.slide.callbacks.AdLoadHandler
import app.slide.callbacks.ProtocolModeBinder
import app.slide.callbacks.ProtocolResultHandler
import app.slide.callbacks.ProtocolSelectHandler

import com.gallarel.framework.DarkmagicApplication
import com.gallarel.framework.ui.activity.DarkmagicAppCompatActivity

import calbevex.free.unblock.proxy.vpn.ad.AdFrameLayout
import calbevex.free.unblock.proxy.vpn.ad.adenum.AdPosition

import unnamed.ProtocolChoiceClickListener

import wifisecurity.ufovpn.android.R

class ProtocolActivity : DarkmagicAppCompatActivity(), View.OnClickListener {

    override fun getLayoutResId(): Int = R.layout.activity_protocol

    /**
     * Holds the tag of the protocol the screen treats as current, so that tapping it again does
     * nothing; onCreate sets it from ProfileConfig.proxyMode.
     */
    var selectedProtocol = ""
    /**
     * Here onCreate adds only radio_c, tagged "C"; the tag of each button is the protocol string
     * compared against selectedProtocol and proxyMode.
     */
    val radioButtons = arrayListOf<RadioButton>()
    /**
     * Panel inflated from stub_protocol_ad on the first switch while connected, then kept so the
     * stub is inflated only once, since a ViewStub cannot be inflated again after it has replaced
     * itself.
     */
    @JvmField var adView: View? = null
    /**
     * True from onResume until onStop, so it stays true while the activity is paused but not yet
     * stopped.
     */
    var resumed = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binder = ProtocolModeBinder(this)
        binder.bindModeItem(findViewById(R.id.mode_auto))
        binder.bindModeItem(findViewById(R.id.mode_a))
        binder.bindModeItem(findViewById(R.id.mode_b))
        binder.bindModeItem(findViewById(R.id.mode_d))

        val cRadio = findViewById<RadioButton>(R.id.radio_c)
        cRadio.setOnClickListener(this)
        radioButtons.add(cRadio)
        cRadio.tag = "C"

        findViewById<ImageView>(R.id.btn_back).setOnClickListener(this)
        findViewById<ImageView>(R.id.mode_c_doubt).setOnClickListener(this)
        findViewById<ImageView>(R.id.btn_ok).setOnClickListener(this)

        // An empty stored domain leaves the field as the layout defines it, so btn_ok can fall
        // back to its hint.
        val modecDomain = ProfileConfig.getInstance().modecDomain
        if (modecDomain.isNotEmpty()) {
            val editText = findViewById<EditText>(R.id.et_domain)
            editText.setTextColor(Color.parseColor("#29B738"))
            editText.text = Editable.Factory.getInstance().newEditable(modecDomain)
        }

        // Checks the first button whose tag equals the stored mode, for example "C" checks
        // radio_c. selectedProtocol takes the stored mode even when no button matches.
        val pmode = ProfileConfig.getInstance().proxyMode
        for (item in radioButtons) {
            if (item.tag == pmode) {
                item.isChecked = true
                break
            }
        }
        selectedProtocol = pmode
        EventTracker.getInstance().logEvent("protocol_show")

    }

    override fun onResume() {
        super.onResume()
        resumed = true
    }

    override fun onStop() {
        super.onStop()
        resumed = false
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.protocol_auto, R.id.protocol_a, R.id.protocol_b, R.id.protocol_d,
            R.id.radio_c -> {
                // Returns silently unless the view is a RadioButton whose tag is a String.
                val protocol = (v as? RadioButton)?.tag as? String ?: return
                if (protocol == selectedProtocol) return
                val selectHandler = ProtocolSelectHandler(this, v)
                // A switch while connected must be confirmed in the panel; otherwise it is applied
                // directly.
                if (AppState.isConnected) {

                    // Unchecks every other checked button in radioButtons, so only the tapped one
                    // stays checked while the panel is shown.
                    val clearList = ArrayList<RadioButton>()
                    for (btn in radioButtons) {
                        if (btn.isChecked && btn != v) {
                            clearList.add(btn)
                        }
                    }
                    for (item in clearList) {
                        item.isChecked = false
                    }

                    val resultHandler = ProtocolResultHandler(this, selectHandler, protocol)
                    if (adView == null) {
                        val viewStub = findViewById<ViewStub>(R.id.stub_protocol_ad)
                        adView = viewStub.inflate()
                        adView!!.findViewById<TextView>(R.id.dialog_content).text =
                                getString(R.string.disconnect_change_protocol)
                        adView!!.visibility = View.VISIBLE
                    }
                    // set on each pick, so the buttons apply the protocol picked last
                    adView!!.findViewById<TextView>(R.id.btn_i_cancel).setOnClickListener(
                            ProtocolChoiceClickListener(0, this, resultHandler))
                    adView!!.findViewById<TextView>(R.id.btn_i_confirm).setOnClickListener(
                            ProtocolChoiceClickListener(1, this, resultHandler))
                    adView!!.visibility = View.VISIBLE

                    // Pro users get the panel without the ad area or group_place.
                    if (MainConfig.getInstance().isPro()) {
                        adView!!.findViewById<View>(R.id.layout_ad).visibility = View.GONE
                        adView!!.findViewById<Group>(R.id.group_place).visibility = View.GONE
                    } else {
                        val adLayout = adView!!.findViewById<View>(R.id.layout_ad)
                        val adContainer = adLayout.findViewById<AdFrameLayout>(R.id.ad_container)
                        val adPosition = AdPosition.DIALOG_NATIVE
                        // The ad layout starts hidden; AdLoadHandler receives it and its container
                        // for the load that AdCache starts.
                        adLayout.visibility = View.GONE
                        AdCache.loadAd(
                                DarkmagicApplication.getAppContext(), adPosition,
                                AdLoadHandler(this, adPosition, adLayout, adContainer))
                    }


                } else {
                    selectHandler.applyProtocol(protocol)
                }
            }

            R.id.btn_back -> finish()
            // Shows a help dialog about adding a domain, with only an OK button.
            R.id.mode_c_doubt -> {
                TipDialog(this, R.style.MyDialog).apply {
                        title = getString(R.string.add_domain_title)
                        titleColorRes = R.color.account_text
                        titleIconRes = 0
                        detail = getString(R.string.add_domain_content)
                        detailGravity = Gravity.START
                        showConfirm = true
                        showCancel = false
                        confirmText = getString(R.string.ok)
                        confirmColorRes = R.color.account_text
                        cancelText = null
                        cancelColorRes = R.color.account_text
                        showClose = false
                        show() }
            }

            R.id.btn_ok -> {
                // An empty field falls back to the hint text, so the hint itself is validated and
                // saved.
                var domain = findViewById<EditText>(R.id.et_domain).text.toString()
                if (domain.isEmpty()) {
                    domain = findViewById<EditText>(R.id.et_domain).hint.toString()
                }

                // An invalid domain only shows a dialog; nothing is changed or saved.
                if (!Patterns.WEB_URL.matcher(domain).matches()) {
                    TipDialog(this, R.style.MyDialog).apply {
                            title = getString(R.string.invalid_domain)
                            titleColorRes = R.color.account_text
                            titleIconRes = 0
                            detail = ""
                            detailGravity = Gravity.CENTER_HORIZONTAL
                            showConfirm = true
                            showCancel = false
                            confirmText = getString(R.string.ok)
                            confirmColorRes = R.color.account_text
                            cancelText = null
                            cancelColorRes = R.color.account_text
                            showClose = false
                            show() }
                } else {
                    findViewById<ImageView>(R.id.btn_ok).setImageResource(R.drawable.ic_domain_ensure)
                    findViewById<EditText>(R.id.et_domain).setTextColor(Color.parseColor("#29B738"))
                    if (!domain.startsWith("http://") && !domain.startsWith("https://")) {
                        domain = "https://" + domain
                    }
                    findViewById<EditText>(R.id.et_domain).text =
                            Editable.Factory.getInstance().newEditable(domain)

                    findViewById<EditText>(R.id.et_domain).clearFocus()
                    // The saved value is the domain with its scheme, the same text written back
                    // into the field.
                    ProfileConfig.getInstance().putString("modec_domain", domain)
                }
            }
        }
    }
}
