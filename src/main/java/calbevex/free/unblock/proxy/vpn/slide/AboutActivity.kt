/*
 * Runs the About screen: it labels and wires three menu rows, shows the app name and version, and
 * routes every click through one onClick switch. The update check first tests connectivity and
 * shows an inline network tip, inflated on first use, when offline. When online it shows a
 * LoadingOverlay and hands it to UpgradeInfoHandler through UserAccount.checkUpgrade, while
 * canCheckNetwork blocks repeat taps. Other rows set WebViewActivity's static openMode before
 * opening it, open the store or a configured download link, or open external social pages;
 * showTipDialog builds a one-button TipDialog on this activity.
 */
package calbevex.free.unblock.proxy.vpn.slide

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewStub
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.constraintlayout.widget.ConstraintLayout
import app.account.tasks.UserAccount
import app.dialog.TipDialog
import app.lifecycle.ServerConfig
import app.config2.ProfileConfig
import app.slide.callbacks.DialogCallback
import app.slide.callbacks.UpgradeInfoHandler
import app.support.device.ReservedBase
import app.support.device.SupportHelper
import app.widget.LoadingOverlay
import com.gallarel.framework.DarkmagicApplication
import com.gallarel.framework.ui.activity.DarkmagicAppCompatActivity
import calbevex.free.unblock.proxy.vpn.base.CalbeVex
import wifisecurity.ufovpn.android.R

class AboutActivity : DarkmagicAppCompatActivity(), View.OnClickListener {
    /**
     * Stays null until the first update check inflates layout_network; later checks reuse the same
     * view.
     */
    var networkTipLayout: View? = null
    var isLoading: Boolean = false
    var cancelView: View? = null
    /**
     * Cleared when an update check starts and set back to true in this class only when no network
     * is found, so taps on the update row are ignored while it is false.
     */
    var canCheckNetwork: Boolean = true

    companion object {
        /**
         * Returns early when the activity is finishing or destroyed, because showing a dialog on a
         * window that is going away can throw BadTokenException.
         */
        @JvmStatic
        fun showTipDialog(activity: AboutActivity, title: String?, content: String?, buttonText: String?) {
            if (activity.isFinishing || activity.isDestroyed) {
                return
            }
            val titleContent: String
            val titleColor: Int
            // A null or empty title becomes "" in the error_tip_title color; any other title keeps
            // its text and uses account_text.
            if (TextUtils.isEmpty(title)) {
                titleContent = ""
                titleColor = R.color.error_tip_title
            } else {
                titleContent = title!!
                titleColor = R.color.account_text
            }
            val tipDialog = TipDialog(activity, R.style.MyDialog)
            tipDialog.title = titleContent
            tipDialog.titleColorRes = titleColor
            tipDialog.titleIconRes = 0
            tipDialog.detail = content
            tipDialog.detailGravity = 1
            tipDialog.showConfirm = true
            tipDialog.showCancel = false
            tipDialog.confirmText = buttonText
            tipDialog.confirmColorRes = R.color.account_text
            tipDialog.cancelText = null
            tipDialog.cancelColorRes = R.color.account_text
            tipDialog.showClose = false
            tipDialog.listener = DialogCallback()
            tipDialog.setCanceledOnTouchOutside(true)
            tipDialog.show()
        }
    }

    /**
     * Each menu row is an included layout with its own tv_item child, so the label is found inside
     * the row root. An id other than the three handled here still gets the click listener but no
     * label.
     */
    private fun setupMenuItem(@IdRes resId: Int) {
        val root : View = findViewById(resId)
        val textView: TextView = root.findViewById(R.id.tv_item)
        root.setOnClickListener(this)
        when (resId) {
            R.id.item_check_update -> {
                textView.text = getString(R.string.check_update)
            }
            R.id.item_policy -> {
                textView.text = getString(R.string.policy)
            }
            R.id.item_terms -> {
                textView.text = getString(R.string.terms)
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.item_check_update -> {
                if (!canCheckNetwork) return
                canCheckNetwork = false
                // Uses the application context's ConnectivityManager. A null active network counts
                // as offline, because the safe call yields null and only an explicit true passes
                // the comparison.
                val cm =  DarkmagicApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                var activeNetworkInfo = cm.getActiveNetworkInfo()
                val networkConnected = activeNetworkInfo?.isConnectedOrConnecting == true
                // the network tip is inflated from its stub on first use
                if (networkTipLayout == null) {
                    findViewById<ViewStub>(R.id.layout_network).inflate()
                    networkTipLayout = findViewById(R.id.layout_network_tip)
                    findViewById<TextView>(R.id.tv_failed).text = getString(R.string.connection_failed)
                    findViewById<TextView>(R.id.tv_limit).text = getString(R.string.no_network)
                    findViewById<TextView>(R.id.btn_i_know).setOnClickListener(this)
                }
                // Visibility follows the current result, so a tip left from an earlier failed
                // check is hidden once the network is back.
                if (!networkConnected) {
                    networkTipLayout?.visibility = View.VISIBLE
                } else {
                    networkTipLayout?.visibility = View.GONE
                }
                // When offline, the guard is reopened so the user can tap again after
                // reconnecting.
                if (!networkConnected) {
                    canCheckNetwork = true
                    return
                }
                // The overlay is attached to root_view and passed, together with this activity,
                // into the UpgradeInfoHandler given to checkUpgrade.
                val loadingOverlay = LoadingOverlay(findViewById<ConstraintLayout>(R.id.root_view))
                loadingOverlay.showLoadingView(this)
                UserAccount.checkUpgrade(UpgradeInfoHandler(this, loadingOverlay))
            }
            R.id.item_terms -> {
                // WebViewActivity reads the static openMode, so it must be set before
                // startActivity; this screen uses 2 for terms and 3 for policy.
                WebViewActivity.openMode = 2
                startActivity(Intent(this, WebViewActivity::class.java))
            }
            R.id.item_policy -> {
                WebViewActivity.openMode = 3
                startActivity(Intent(this, WebViewActivity::class.java))
            }
            R.id.layout_back -> finish()
            R.id.btn_i_know -> networkTipLayout?.visibility = View.GONE
            R.id.tv_cancel -> {
                cancelView?.visibility = View.GONE
            }
            R.id.tv_upgrade -> {
                // With Google Play available, this package's store page opens through
                // SupportHelper. Otherwise the "jump_to_download" URL from ProfileConfig is
                // opened, and nothing happens when that URL is null or empty.
                val helper = SupportHelper
                if (helper.isGooglePlayAvailable(this)) {
                    helper.openInStore(getPackageName())
                } else {
                    val url = ProfileConfig.getInstance().getString("jump_to_download", null)
                    if (!TextUtils.isEmpty(url)) {
                        val uri = Uri.parse(url)
                        startActivity(Intent(Intent.ACTION_VIEW, uri))
                    }
                }
            }
            R.id.layout_facebook, R.id.like_fb -> {
                // Probes the package manager for the social app's package; getPackageInfo throws
                // NameNotFoundException when the package is absent, which maps to false.
                val hasFacebookApp = synchronized(ReservedBase::class) {
                    val packageManager = synchronized(ReservedBase::class) {
                        CalbeVex.getAppContext().packageManager
                    }
                    try {
                        packageManager.getPackageInfo("com.facebook.katana", PackageManager.GET_ACTIVITIES)
                        true
                    } catch (e: Exception) {
                        false
                    }
                }
                if (hasFacebookApp) {
                    // If no activity handles the page URI, startActivity throws
                    // ActivityNotFoundException and the web link from ServerConfig is opened
                    // instead; a failure there is swallowed.
                    try {
                        val uri = Uri.parse("fb://page/000000000000000")
                        val intent = Intent(Intent.ACTION_VIEW, uri)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        startActivity(intent)
                    } catch (e: Exception) {
                        val str = ServerConfig.getFacebookLikeText()
                        try {
                            val webIntent = Intent(Intent.ACTION_VIEW)
                            webIntent.data = Uri.parse(str)
                            webIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            // This is started from the application context, which is why
                            // FLAG_ACTIVITY_NEW_TASK is set.
                            CalbeVex.getAppContext().startActivity(webIntent)
                        } catch (e: Exception) {
                        }
                    }
                } else {
                    // Without the app installed, the same ServerConfig link opens through
                    // ACTION_VIEW, and errors are ignored.
                    val str = ServerConfig.getFacebookLikeText()
                    try {
                        val webIntent = Intent(Intent.ACTION_VIEW)
                        webIntent.data = Uri.parse(str)
                        webIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        CalbeVex.getAppContext().startActivity(webIntent)
                    } catch (e: Exception) {
                    }
                }
            }
            R.id.like_twitter -> {
                // Social links come from string resources and open with ACTION_VIEW from the
                // application context; a missing handler or a bad URI is silently ignored.
                val url = CalbeVex.getAppContext().getString(R.string.like_twitter)
                try {
                    val webIntent = Intent(Intent.ACTION_VIEW)
                    webIntent.data = Uri.parse(url)
                    webIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    CalbeVex.getAppContext().startActivity(webIntent)
                } catch (e: Exception) {
                }
            }
            R.id.like_instagram -> {
                // Same pattern as the row above, with a different string resource.
                val url = CalbeVex.getAppContext().getString(R.string.like_instagram)
                try {
                    val webIntent = Intent(Intent.ACTION_VIEW)
                    webIntent.data = Uri.parse(url)
                    webIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    CalbeVex.getAppContext().startActivity(webIntent)
                } catch (e: Exception) {
                }
            }
            R.id.like_telegram -> {
                // Same pattern again, with its own string resource.
                val url = CalbeVex.getAppContext().getString(R.string.like_telegram)
                try {
                    val webIntent = Intent(Intent.ACTION_VIEW)
                    webIntent.data = Uri.parse(url)
                    webIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    CalbeVex.getAppContext().startActivity(webIntent)
                } catch (e: Exception) {
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val back : View = findViewById(R.id.layout_back)
        back.setOnClickListener(this)
        setupMenuItem(R.id.item_check_update)
        setupMenuItem(R.id.item_terms)
        setupMenuItem(R.id.item_policy)
        val textView : TextView = findViewById(R.id.tv_version)
        // The version line joins the app name, two spaces, "V" and the version name that CalbeVex
        // reports.
        textView.text = getString(R.string.app_name) + "  V" + CalbeVex.getInstance().getVersionName()
        findViewById<View>(R.id.layout_facebook).setOnClickListener(this)
        findViewById<View>(R.id.like_twitter).setOnClickListener(this)
        findViewById<View>(R.id.like_instagram).setOnClickListener(this)
        findViewById<View>(R.id.like_telegram).setOnClickListener(this)
    }

    /**
     * onCreate looks up its ids right after super.onCreate, so this layout must contain every one
     * of them.
     */
    override fun getLayoutResId(): Int {
        return R.layout.activity_about
    }
}
