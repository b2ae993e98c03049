/*
 * Settings screen with five rows that share a row layout. Each row gets a title and this activity
 * as its click handler. onClick handles navigation, the update check, and taps on the network tip
 * and upgrade panel, both inflated lazily from ViewStubs. An update check clears canCheckUpdate,
 * checks connectivity, shows the network tip when offline, and otherwise calls
 * UpgradeChecker.checkUpgrade. Its UpgradeCallback receives the activity as a nullable target:
 * success shows the upgrade panel, errors and no-upgrade show an "already latest" dialog, and
 * onFinish re-enables the check.
 */
package calbevex.free.unblock.proxy.vpn.home.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.IdRes

import android.net.ConnectivityManager
import com.gallarel.framework.ui.activity.DarkmagicAppCompatActivity

import app.account.tasks.UserAccount as UpgradeChecker
import app.config2.ProfileConfig
import app.support.device.SupportHelper

import app.dialog.TipDialog
import calbevex.free.unblock.proxy.vpn.base.view.RtlTextView
import calbevex.free.unblock.proxy.vpn.connect.api.entity.UpgradeInfo
import calbevex.free.unblock.proxy.vpn.slide.AboutActivity
import calbevex.free.unblock.proxy.vpn.slide.FeedbackActivity
import calbevex.free.unblock.proxy.vpn.slide.HelpCenterActivity
import calbevex.free.unblock.proxy.vpn.slide.LanguageActivity

import wifisecurity.ufovpn.android.R

class SettingActivity: DarkmagicAppCompatActivity(), View.OnClickListener {
    override fun getLayoutResId(): Int {
        return R.layout.activity_setting
    }

    /**
     * Both stay null until their ViewStub is inflated; a non-null value means the stub is gone,
     * since a ViewStub can be inflated only once.
     */
    private var networkTipView: View? = null
    private var upgradeView: View? = null
    private var forceUpgrade = false
    /**
     * Cleared when a check starts and set again when the device is offline or the callback reaches
     * onFinish, so repeated taps start only one request.
     */
    private var canCheckUpdate = true

    private fun initViews() {
        (findViewById<View>(R.id.layout_back) as View).setOnClickListener(this)
        setupItem(R.id.item_language)
        setupItem(R.id.item_help)
        setupItem(R.id.item_feedback)
        setupItem(R.id.item_check_update)
        setupItem(R.id.item_about)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
    }

    /**
     * Each row id must contain a child tv_item. An id outside the five known rows still gets the
     * click listener but no title.
     */
    private fun setupItem(@IdRes id: Int) {
        val layout = findViewById<View>(id) as View
        val title = layout.findViewById<View>(R.id.tv_item) as TextView

        layout.setOnClickListener(this)

        when(id) {
            R.id.item_language -> {
                title.text = getString(R.string.language)
            }
            R.id.item_help -> {
                title.text = getString(R.string.help_center)
            }
            R.id.item_feedback -> {
                title.text = getString(R.string.feedback_title)
            }
            R.id.item_check_update -> {
                title.text = getString(R.string.check_update)
            }
            R.id.item_about -> {
                title.text = getString(R.string.slide_about)
            }
            else -> {}
        }
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.layout_back -> finish()
            R.id.item_language -> {
                startActivity(Intent(this, LanguageActivity::class.java))
            }
            R.id.item_help -> {
                startActivity(Intent(this, HelpCenterActivity::class.java))
            }
            R.id.item_feedback -> {
                startActivity(Intent(this, FeedbackActivity::class.java))
            }
            R.id.item_check_update -> {
                if (!canCheckUpdate) return
                canCheckUpdate = false

                ((getSystemService("connectivity") as ConnectivityManager).activeNetworkInfo?.isConnectedOrConnecting == true).run {
                    // Shows the tip when offline and hides an earlier tip when online.
                    showNetworkTip(!this)
                    if (!this) {
                        canCheckUpdate = true
                        return
                    }
                }
                // canCheckUpdate stays false until the callback's onFinish sets it back.
                fetchUpgradeInfo()
            }
            R.id.item_about -> {
                startActivity(Intent(this, AboutActivity::class.java))
            }
            R.id.btn_i_know -> {
                networkTipView?.visibility = View.GONE
            }
            R.id.img_cancel -> {
                upgradeView?.visibility = View.GONE
            }
            R.id.tv_upgrade -> {
                // Without Google Play, the download URL comes from the remote "jump_to_download"
                // key; a null or empty value makes the tap do nothing.
                if (SupportHelper.isGooglePlayAvailable(this)) {
                    SupportHelper.openInStore(packageName)
                } else {
                    val url = ProfileConfig.getInstance().getString("jump_to_download")
                    if (!TextUtils.isEmpty(url)) {
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                    }
                }
            }
            else -> {
            }
        }
    }

    /**
     * Builds or refreshes the upgrade panel from info. The stub is inflated on the first call and
     * the same panel is reused afterwards.
     */
    private fun renderUpgrade(info: UpgradeInfo) {
        if (upgradeView == null) {
            (findViewById<View>(R.id.stub_upgrade) as ViewStub).inflate()
            upgradeView = findViewById<View>(R.id.layout_upgrade) as View
        }
        upgradeView!!.run {
            visibility = View.VISIBLE

            val title = findViewById<View>(R.id.upgrade_title) as TextView
            val group = findViewById<View>(R.id.layout_content) as LinearLayout
            val img = findViewById<View>(R.id.img_cancel) as ImageView
            val upgrade = findViewById<View>(R.id.tv_upgrade) as TextView

            // Clearing layout_content keeps repeated checks from stacking several content text
            // views.
            group.removeAllViews()

            // Only the exact value "force" hides the close icon. Any other value shows it, so the
            // user can dismiss the panel.
            forceUpgrade = (info.update == "force")
            if (forceUpgrade) {
                img.visibility = View.GONE
            } else {
                img.visibility = View.VISIBLE
            }

            // Only the first entry of contents is shown, so contents must hold at least one entry.
            info.contents[0].run {
                title.text = this.title
                upgrade.text = getString(R.string.upgrade)

                img.setOnClickListener(this@SettingActivity)
                upgrade.setOnClickListener(this@SettingActivity)

                RtlTextView(this@SettingActivity).apply {
                    layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    gravity = Gravity.CENTER_VERTICAL
                    text = this@run.content
                }.let {
                    group.addView(it)
                }
            }
        }
    }

    /**
     * A null or empty title becomes an empty string, and the title colour is set only when a real
     * title is given.
     */
    private fun buildAndShowDialog(title: String?, content: String?, button: String?) {
        TipDialog(this, R.style.MyDialog).apply {
            title.takeUnless { it.isNullOrEmpty() }?.let {
                this.title = it
                titleColorRes = R.color.account_text
            } ?: run { this.title = "" }
            detail = content
            detailGravity = Gravity.CENTER_HORIZONTAL
            showConfirm = true
            showCancel = false
            confirmText = button
            confirmColorRes = R.color.account_text
            setCancelable(false)
        }.let { dialog ->
            // The confirm button dismisses the dialog.
            dialog.setCanceledOnTouchOutside(true)
            dialog.show()
        }
    }

    /**
     * The first call inflates the tip, sets its two texts and wires btn_i_know. Later calls only
     * toggle visibility.
     */
    private fun showNetworkTip(visible: Boolean) {
        if (networkTipView == null) {
            (findViewById<View>(R.id.layout_network) as ViewStub).inflate()
            networkTipView = findViewById<View>(R.id.layout_network_tip) as View
            (findViewById<View>(R.id.tv_failed) as TextView).text = getString(R.string.connection_failed)
            (findViewById<View>(R.id.tv_limit) as TextView).text = getString(R.string.no_network)
            (findViewById<View>(R.id.btn_i_know) as TextView)?.setOnClickListener(this)
        }
        networkTipView?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Each callback receives the activity as a nullable target and does nothing when it is null.
     * onError and onNoUpgrade show the same "already latest" dialog.
     */
    private fun fetchUpgradeInfo() {
        UpgradeChecker.checkUpgrade(object : UpgradeCallback(this) {
            override fun onSuccess(target: SettingActivity?, info: UpgradeInfo) {
                target?.run {
                    renderUpgrade(info)
                }
            }

            override fun onError(target: SettingActivity?, code: Int, msg: String?) {
                target?.run {
                    buildAndShowDialog(null, getString(R.string.already_latest), getString(R.string.ok))
                }
            }

            override fun onNoUpgrade(target: SettingActivity?) {
                target?.run {
                    buildAndShowDialog(null, getString(R.string.already_latest), getString(R.string.ok))
                }
            }

            // Re-enables the check row when onFinish is delivered, whatever the outcome.
            override fun onFinish(target: SettingActivity?) {
                target?.run {
                    canCheckUpdate = true
                }
            }
        })

    }
}
