/*
 * Shows the subscription paywall: three plan buttons for week, month and year with month
 * preselected, a start button that checks Google Play availability before handing a PurchaseAction
 * to the presenter, and a loading overlay shown while a purchase is verified or synced through
 * TrialConfig. The chosen plan lives in selectedPeriod. Other classes read it through the
 * companion accessors, which also reload purchases, toggle the overlay and show error dialogs.
 * Leaving by the close button or back key records a NoBuyUser marker through FirebaseMessaging
 * unless the user is VIP, and every finish reports RESULT_OK.
 */
package calbevex.free.unblock.proxy.vpn.purchase.ui

import android.graphics.PorterDuff
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.widget.ContentLoadingProgressBar

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.firebase.messaging.FirebaseMessaging
import com.gallarel.framework.ui.activity.DarkmagicMVPAppCompatActivity

import app.vpn.core.common.shared.user.UserManager
import analytics.EventTracker
import app.vpn.core.common.shared.support.dialog.GuideDialog
import app.vpn.core.common.shared.remote.api.TrialConfig
import app.vpn.core.common.shared.purchase.billing.Purchase
import app.vpn.core.common.shared.purchase.screen.ConnectionFailedCallback
import app.vpn.core.common.shared.purchase.screen.InvalidSubscriptionCallback
import app.vpn.core.common.shared.purchase.screen.NoGoogleCallback
import app.vpn.core.common.shared.purchase.screen.PurchaseFailureCallback
import app.vpn.core.common.shared.purchase.screen.PurchasePresenter
import app.vpn.core.common.shared.purchase.screen.PurchaseView
import app.vpn.core.common.shared.purchase.screen.QueryPurchasesCallback

import calbevex.free.unblock.proxy.vpn.base.CalbeVex
import calbevex.free.unblock.proxy.vpn.base.view.ScaleButton
import calbevex.free.unblock.proxy.vpn.slide.WebViewActivity

import callbacks.ActivityCallback
import callbacks.CompleteListener
import callbacks.NoBuyTracker
import callbacks.PurchaseAction

import wifisecurity.ufovpn.android.R

class PurchaseActivity : DarkmagicMVPAppCompatActivity<PurchasePresenter>(), PurchaseView, View.OnClickListener {


    /**
     * Holds week, month or year; starts as month to match sku_2 being checked in onCreate, and
     * only selectSku changes it.
     */
    private var selectedPeriod = "month"
    private lateinit var loadingLayout: View
    private lateinit var loadingBar: ContentLoadingProgressBar

    override fun createPresenter(): PurchasePresenter {
        return PurchasePresenter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val imgClose = findViewById<ImageView>(R.id.img_close)
        imgClose.setOnClickListener(this)

        // sku_1, sku_2 and sku_3 are the week, month and year plans; onClick and selectSku rely on
        // this same mapping.
        findViewById<ScaleButton>(R.id.sku_1).setContent(getString(R.string.sub_price_week), getString(R.string.subs_sku_week), false)
        findViewById<ScaleButton>(R.id.sku_2).setContent(getString(R.string.sub_price_month), getString(R.string.subs_sku_month), true)
        findViewById<ScaleButton>(R.id.sku_3).setContent(getString(R.string.sub_price_year),  getString(R.string.subs_sku_year), false)

        findViewById<ScaleButton>(R.id.sku_1).setChecked(false)
        findViewById<ScaleButton>(R.id.sku_2).setChecked(true)
        findViewById<ScaleButton>(R.id.sku_3).setChecked(false)

        findViewById<ScaleButton>(R.id.sku_1).setOnClickListener(this)
        findViewById<ScaleButton>(R.id.sku_2).setOnClickListener(this)
        findViewById<ScaleButton>(R.id.sku_3).setOnClickListener(this)

        (findViewById<View>(R.id.layout_superiority1).findViewById<View>(R.id.img_icon) as ImageView).setImageResource(R.mipmap.superiority_speed)
        (findViewById<View>(R.id.layout_superiority1).findViewById<View>(R.id.tv_desc) as TextView).setText(R.string.purchase_fast)
        (findViewById<View>(R.id.layout_superiority2).findViewById<View>(R.id.img_icon) as ImageView).setImageResource(R.mipmap.superiority_net)
        (findViewById<View>(R.id.layout_superiority2).findViewById<View>(R.id.tv_desc) as TextView).setText(R.string.purchase_worldwidth)
        (findViewById<View>(R.id.layout_superiority3).findViewById<View>(R.id.img_icon) as ImageView).setImageResource(R.mipmap.superiority_phone)
        (findViewById<View>(R.id.layout_superiority3).findViewById<View>(R.id.tv_desc) as TextView).setText(R.string.purchase_devices)
        (findViewById<View>(R.id.layout_superiority4).findViewById<View>(R.id.img_icon) as ImageView).setImageResource(R.mipmap.superiority_ad)
        (findViewById<View>(R.id.layout_superiority4).findViewById<View>(R.id.tv_desc) as TextView).setText(R.string.purchase_no_ads)

        findViewById<TextView>(R.id.tv_btn_start).setOnClickListener(this)

        loadingLayout = findViewById(R.id.layout_loading)
        loadingBar = findViewById(R.id.progress_bar)
        // Tints the spinner with the progress_bar color, read through ContextCompat on API 23 and
        // up and through resources on older versions.
        loadingBar.indeterminateDrawable.setColorFilter(
                if (Build.VERSION.SDK_INT >= 23) ContextCompat.getColor(this, R.color.progress_bar) else resources.getColor(R.color.progress_bar),
                PorterDuff.Mode.MULTIPLY)
        // The bar is started but its layout is hidden, so nothing shows until setLoading(true)
        // makes the layout visible.
        loadingBar.show()
        loadingLayout.visibility = View.GONE

        EventTracker.getInstance().logEvent("payment_show")
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_purchase
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.img_close -> {
                finishIfUnpaid(false)
            }
            R.id.sku_1 -> {
                selectSku(1)
            }
            R.id.sku_2 -> {
                selectSku(2)
            }
            R.id.sku_3 -> {
                selectSku(3)
            }
            R.id.tv_btn_start -> {
                // Stops here when Play is unavailable; checkGoogleServiceAvailable has already
                // shown the warning dialog.
                if (!checkGoogleServiceAvailable()) {
                    return
                }
                runWithPresenter(PurchaseAction(1, this))
            } // end purchase
            R.id.tv_terms -> {
                WebViewActivity.showTerms(this)
            }
        }
    }

    /**
     * Passes only when Play services report SUCCESS and the com.android.vending package is
     * installed; getApplicationInfo throws when the package is missing, which leaves available
     * false. Any other outcome shows a warning dialog wired to NoGoogleCallback and returns false.
     */
    private fun checkGoogleServiceAvailable() : Boolean {
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS) {
            var available = false
            try {
                CalbeVex.getInstance().getPackageManager().getApplicationInfo("com.android.vending", 0)
                available = true
            } catch (ignore: Exception) {
            }
            if (available) {
                return true
            }
        }
        // dialog tips
        val title = getString(R.string.alert)
        val button = getString(R.string.ok)
        val builder = GuideDialog(this, R.style.MyDialog, title, R.color.account_text, 0, getString(R.string.device_no_google),
                1, true, false, button, R.color.account_text, null, R.color.account_text, false)
        builder.setListener(NoGoogleCallback(this))
        builder.show()

        return false
    }

    /**
     * A completed purchase turns on the overlay and is sent to TrialConfig for verification, with
     * ActivityCallback receiving the outcome.
     */
    override fun onPurchased(purchase: Purchase) {
        setLoading(true)
        TrialConfig.verifyPurchase(purchase, ActivityCallback(6, this))
    }

    override fun onPurchaseChecked(purchase: Purchase, message: String?) {
        // After a check, the purchase is synced through TrialConfig; the failure callback holds
        // both the activity and this purchase.
        setLoading(true)
        TrialConfig.syncPurchase(purchase, PurchaseFailureCallback(this, purchase))
    }

    private fun queryPurchases() {
        runWithPresenter(QueryPurchasesCallback(this))
    }

    /**
     * VIP users, or callers passing purchased = true, finish at once; everyone else first gets the
     * NoBuyUser marker with the ON_FINISH topic. Both paths end in the overridden finish, so
     * RESULT_OK is set either way.
     */
    fun finishIfUnpaid(purchased: Boolean) {
        if (UserManager.getInstance().isVip() || purchased) {
            finish()
            return
        }

        // ON_FINISH separates this exit from the back-key exit, which uses ON_BACK.
        val topic = NoBuyTracker.ON_FINISH // 不付费用户标记
        FirebaseMessaging.getInstance().a("NoBuyUser").addOnCompleteListener(CompleteListener(0, topic))

        finish()
    }

    /**
     * Keeps the overlay and spinner in step: true shows both, false hides both.
     */
    private fun setLoading(loading: Boolean) {
        if (loading) {
            loadingLayout.visibility = View.VISIBLE
            loadingBar.show()
        } else {
            loadingLayout.visibility = View.GONE
            loadingBar.hide()
        }
    }

    fun selectSku(id: Int) {
        // Checks exactly one button and sets the matching period; for example, 3 checks sku_3 and
        // sets year. Any id outside 1 to 3 changes nothing.
        when(id) {
            1 -> {
                findViewById<ScaleButton>(R.id.sku_1).setChecked(true)
                findViewById<ScaleButton>(R.id.sku_2).setChecked(false)
                findViewById<ScaleButton>(R.id.sku_3).setChecked(false)
                selectedPeriod = "week"
            }
            2 -> {
                findViewById<ScaleButton>(R.id.sku_1).setChecked(false)
                findViewById<ScaleButton>(R.id.sku_2).setChecked(true)
                findViewById<ScaleButton>(R.id.sku_3).setChecked(false)
                selectedPeriod = "month"
            }
            3 -> {
                findViewById<ScaleButton>(R.id.sku_1).setChecked(false)
                findViewById<ScaleButton>(R.id.sku_2).setChecked(false)
                findViewById<ScaleButton>(R.id.sku_3).setChecked(true)
                selectedPeriod = "year"
            }
        }
    }

    override fun finish() {
        // Every exit sets RESULT_OK, so the caller cannot tell from the result code whether a
        // purchase happened.
        setResult(RESULT_OK)
        super.finish()
    }

    override fun onBackPressed() {
        // Unlike the close button, this path tags every non-VIP user, using the ON_BACK topic,
        // then lets the dispatcher carry on the back navigation.
        if (!UserManager.getInstance().isVip()) {
            // 用户退出
            val topic = NoBuyTracker.ON_BACK
            FirebaseMessaging.getInstance().a("NoBuyUser").addOnCompleteListener(CompleteListener(0, topic))
        }
        onBackPressedDispatcher.onBackPressed()
    }

    /**
     * Internal accessors let code outside the class reach the private queryPurchases, setLoading
     * and selectedPeriod.
     */
    companion object {
        internal fun reloadPurchases(activity: PurchaseActivity) {
            activity.queryPurchases()
        }
        internal fun applyLoading(activity: PurchaseActivity, loading: Boolean) {
            activity.setLoading(loading)
        }
        /**
         * @return 当前选中的付费周期：week、month 或 year
         */
        internal fun getSelectedPeriod(activity: PurchaseActivity) : String {
            return activity.selectedPeriod
        }
        // invalid subscription dialog
        internal fun showInvalidSubscriptionDialog(activity: PurchaseActivity) {
            // Showing a dialog on a finishing or destroyed activity can crash, so the dialog is
            // skipped then.
            if (activity.isFinishing || activity.isDestroyed) {
                return
            }
            val title = activity.getString(R.string.invalid_subscription)
            val button = activity.getString(R.string.ok)
            val builder = GuideDialog(activity, R.style.MyDialog, title, R.color.error_tip_title, 0, activity.getString(R.string.invalid_contact),1, true, false, button, R.color.account_text, null, R.color.account_text, false)
            builder.setListener(InvalidSubscriptionCallback(activity))
            builder.show()
        }

        /**
         * Same guard and dialog layout as the invalid-subscription dialog, but with
         * connection-failed texts and a ConnectionFailedCallback.
         */
        internal fun showConnectionFailedDialog(activity: PurchaseActivity) {
            if (activity.isFinishing || activity.isDestroyed) {
                return
            }
            val title = activity.getString(R.string.connection_failed)
            val button = activity.getString(R.string.ok)
            val builder = GuideDialog(activity, R.style.MyDialog, title, R.color.error_tip_title, 0, activity.getString(R.string.remind_to_restore),1, true, false, button, R.color.account_text, null, R.color.account_text, false)
            builder.setListener(ConnectionFailedCallback(activity))
            builder.show()
        }
    }
}
