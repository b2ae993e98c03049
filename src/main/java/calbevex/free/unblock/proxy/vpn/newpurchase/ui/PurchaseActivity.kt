/*
 * Shows a subscription offer screen with three plan buttons, a start button that hands the chosen
 * product id to the presenter, and a loading overlay. All clicks go through onClick: plan buttons
 * call selectSku, which highlights one button and writes the shared selectedPeriod string, and the
 * start button later maps that string to a product id. Before billing starts it checks for Google
 * Play services and the Play Store package, and shows a tip dialog instead when either is missing.
 * Leaving the screen without pro status subscribes the device to a messaging topic. onCreate must
 * run before setLoading, because onCreate assigns the lateinit loading views.
 */
package calbevex.free.unblock.proxy.vpn.newpurchase.ui

import android.content.Intent
import android.graphics.PorterDuff
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.widget.ContentLoadingProgressBar

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.firebase.messaging.FirebaseMessaging
import com.gallarel.framework.DarkmagicApplication
import com.gallarel.framework.ui.activity.DarkmagicMVPAppCompatActivity

import java.util.HashMap

import app.account.ui.MainConfig
import app.dialog.TipDialog
import analytics.EventTracker
import app.purchase.callbacks.FcmBuyTopicCallback
import app.purchase.callbacks.PurchaseContactListener
import app.purchase.callbacks.PurchaseEmailListener
import app.purchase.callbacks.PurchaseLoginListener
import app.purchase.callbacks.PurchasePresenter
import app.purchase.callbacks.PurchaseRefreshCallback
import app.purchase.callbacks.PurchaseView

import unnamed.TaskResultListener

import calbevex.free.unblock.proxy.vpn.base.view.ScaleButton
import calbevex.free.unblock.proxy.vpn.slide.WebViewActivity

import wifisecurity.ufovpn.android.R

class PurchaseActivity : DarkmagicMVPAppCompatActivity<PurchasePresenter>(), PurchaseView, View.OnClickListener {
    companion object {
        const val STATE_IDLE = 0

        @JvmStatic
        fun startBilling(activity: PurchaseActivity) {
            // Hands a PurchaseRefreshCallback bound to the activity to withPresenter, the same
            // entry point the start button uses.
            activity.withPresenter(PurchaseRefreshCallback(activity))
        }

        @JvmStatic
        fun showInvalidSubscriptionDialog(activity: PurchaseActivity) {
            // Skips the dialog once the activity is finishing or destroyed, since a dialog window
            // cannot be attached to an activity that is going away.
            if (activity.isFinishing || activity.isDestroyed) return
            // This dialog and the one below share every setting except the title, the detail text
            // and the listener.
            TipDialog(activity, R.style.MyDialog).apply {
                title = activity.getString(R.string.invalid_subscription)
                titleColorRes = R.color.error_tip_title
                titleIconRes = 0
                detail = activity.getString(R.string.invalid_contact)
                detailGravity = Gravity.CENTER_HORIZONTAL
                showConfirm = true
                showCancel = false
                confirmText = activity.getString(R.string.ok)
                confirmColorRes = R.color.account_text
                cancelText = null
                cancelColorRes = R.color.account_text
                showClose = false
                listener = PurchaseContactListener(activity)
                show()
            }
        }

        @JvmStatic
        fun showConnectionFailedDialog(activity: PurchaseActivity) {
            if (activity.isFinishing || activity.isDestroyed) return
            TipDialog(activity, R.style.MyDialog).apply {
                title = activity.getString(R.string.connection_failed)
                titleColorRes = R.color.error_tip_title
                titleIconRes = 0
                detail = activity.getString(R.string.remind_to_restore)
                detailGravity = Gravity.CENTER_HORIZONTAL
                showConfirm = true
                showCancel = false
                confirmText = activity.getString(R.string.ok)
                confirmColorRes = R.color.account_text
                cancelText = null
                cancelColorRes = R.color.account_text
                showClose = false
                listener = PurchaseLoginListener(activity)
                show()
            }
        }
    }

    /**
     * Starts as null and is created lazily on the first findView call; it maps a view id to the
     * view found for it.
     */
    var viewCache: HashMap<Int, View?>? = null
    /**
     * Must hold "week", "month" or "year" for the start button to request a product; the default
     * matches selectSku(2) in onCreate.
     */
    var selectedPeriod = "month"
    lateinit var loadingLayout: View
    lateinit var loadingBar: ContentLoadingProgressBar
    fun findView(id: Int): View {
        if (null == viewCache) viewCache = HashMap()
        // On a miss the view is looked up once and stored, so repeated casts in selectSku and
        // onCreate reuse it. Entries are kept for the activity's lifetime and never cleared.
        return viewCache!![id] ?: findViewById<View>(id).apply { viewCache!![id] = this }
    }

    /**
     * Exactly one of the three buttons is left active. Any index outside 1 to 3 changes neither
     * the buttons nor selectedPeriod. For example, selectSku(3) activates sku_3 and sets "year",
     * which the start button turns into "vip_year_201906".
     */
    fun selectSku(index: Int) {
        when (index) {
            1 -> {
                (findView(R.id.sku_1) as ScaleButton).applyState(true)
                (findView(R.id.sku_2) as ScaleButton).applyState(false)
                (findView(R.id.sku_3) as ScaleButton).applyState(false)
                selectedPeriod = "week"
            }
            2 -> {
                (findView(R.id.sku_1) as ScaleButton).applyState(false)
                (findView(R.id.sku_2) as ScaleButton).applyState(true)
                (findView(R.id.sku_3) as ScaleButton).applyState(false)
                selectedPeriod = "month"
            }
            3 -> {
                (findView(R.id.sku_1) as ScaleButton).applyState(false)
                (findView(R.id.sku_2) as ScaleButton).applyState(false)
                (findView(R.id.sku_3) as ScaleButton).applyState(true)
                selectedPeriod = "year"
            }
        }
    }

    /**
     * The overlay's visibility changes at once, while ContentLoadingProgressBar applies its own
     * short delays to show and hide.
     */
    fun setLoading(show: Boolean) {
        if (show) {
            loadingLayout.visibility = View.VISIBLE
            loadingBar.show()
        } else {
            loadingLayout.visibility = View.GONE
            loadingBar.hide()
        }
    }

    override fun createPresenter(): PurchasePresenter {
        // Each request builds a new presenter bound to this activity.
        return PurchasePresenter(this)
    }

    override fun finish() {
        // The result must be set before finishing, or it is lost.
        setResult(RESULT_OK)
        super.finish()
    }

    override fun onBackPressed() {
        // Only users without pro status are subscribed to the topic; the subscription result goes
        // to BuyTopicSubscriber.
        if (!MainConfig.getInstance().isPro) {
            FirebaseMessaging.getInstance().subscribeToTopic("NoBuyUser").addOnCompleteListener(TaskResultListener<Void>(0, BuyTopicSubscriber))
        }
        super.onBackPressed()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.img_close -> {
                if (!MainConfig.getInstance().isPro) {
                    // The close button subscribes like the back button but reports to
                    // FcmBuyTopicCallback.INSTANCE instead of BuyTopicSubscriber.
                    FirebaseMessaging.getInstance().subscribeToTopic("NoBuyUser").addOnCompleteListener(TaskResultListener<Void>(0, FcmBuyTopicCallback.INSTANCE))
                }
                // Goes through the overridden finish, so the caller receives RESULT_OK.
                finish()
            }
            R.id.sku_1 -> selectSku(1)
            R.id.sku_2 -> selectSku(2)
            R.id.sku_3 -> selectSku(3)
            R.id.tv_btn_start -> {
                // Billing needs both Google Play services and the Play Store app
                var available = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS
                // getApplicationInfo throws when the package is not installed; any exception here
                // counts as the Play Store being absent.
                var hasPlayStore = false
                try {
                    DarkmagicApplication.getContext().packageManager.getApplicationInfo("com.android.vending", 0)
                    hasPlayStore = true
                } catch (ignored: Exception) {
                }
                available = available && hasPlayStore
                // On failure the dialog replaces the purchase flow, and the return keeps the
                // presenter from being called.
                if (!available) {
                    TipDialog(this, R.style.MyDialog).apply {
                        title = getString(R.string.alert)
                        titleColorRes = R.color.account_text
                        titleIconRes = 0
                        detail = getString(R.string.device_no_google)
                        detailGravity = Gravity.CENTER_HORIZONTAL
                        showConfirm = true
                        showCancel = false
                        confirmText = getString(R.string.ok)
                        confirmColorRes = R.color.account_text
                        cancelText = null
                        cancelColorRes = R.color.account_text
                        showClose = false
                        listener = PurchaseEmailListener(this@PurchaseActivity)
                        show()
                    }
                    return
                }
                // Maps the selected period to its product id; a value outside the three cases
                // makes no call.
                withPresenter<Unit> {
                    when (selectedPeriod) {
                        "week" -> it.showCategory("vip_weeks_201909")
                        "month" -> it.showCategory("vip_months_201906")
                        "year" -> it.showCategory("vip_year_201906")
                    }
                }
            }
            R.id.tv_terms -> {
                // Sets the shared static openMode before the launch, so the value is in place when
                // WebViewActivity starts.
                WebViewActivity.openMode = 2
                startActivity(Intent(this, WebViewActivity::class.java))
            }
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_purchase
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The lookups come after super.onCreate; findViewById only finds views once a content view
        // is in place.
        super.onCreate(savedInstanceState)
        (findView(R.id.img_close) as ImageView).setOnClickListener(this)
        (findView(R.id.sku_1) as ScaleButton).setPriceInfo(getString(R.string.sub_price_week), getString(R.string.subs_sku_week), false)
        (findView(R.id.sku_2) as ScaleButton).setPriceInfo(getString(R.string.sub_price_month), getString(R.string.subs_sku_month), true)
        (findView(R.id.sku_3) as ScaleButton).setPriceInfo(getString(R.string.sub_price_year), getString(R.string.subs_sku_year), false)
        // Selects the middle plan so the highlighted button agrees with the default selectedPeriod
        // of "month".
        selectSku(2)
        (findView(R.id.sku_1) as ScaleButton).setOnClickListener(this)
        (findView(R.id.sku_2) as ScaleButton).setOnClickListener(this)
        (findView(R.id.sku_3) as ScaleButton).setOnClickListener(this)
        (findView(R.id.layout_superiority1).findViewById<View>(R.id.img_icon) as ImageView).setImageResource(R.mipmap.superiority_speed)
        (findView(R.id.layout_superiority1).findViewById<View>(R.id.tv_desc) as TextView).setText(R.string.purchase_fast)
        (findView(R.id.layout_superiority2).findViewById<View>(R.id.img_icon) as ImageView).setImageResource(R.mipmap.superiority_net)
        (findView(R.id.layout_superiority2).findViewById<View>(R.id.tv_desc) as TextView).setText(R.string.purchase_worldwidth)
        (findView(R.id.layout_superiority3).findViewById<View>(R.id.img_icon) as ImageView).setImageResource(R.mipmap.superiority_phone)
        (findView(R.id.layout_superiority3).findViewById<View>(R.id.tv_desc) as TextView).setText(R.string.purchase_devices)
        (findView(R.id.layout_superiority4).findViewById<View>(R.id.img_icon) as ImageView).setImageResource(R.mipmap.superiority_ad)
        (findView(R.id.layout_superiority4).findViewById<View>(R.id.tv_desc) as TextView).setText(R.string.purchase_no_ads)
        (findView(R.id.tv_btn_start) as TextView).setOnClickListener(this)
        (findView(R.id.tv_terms) as TextView).setOnClickListener(this)
        // These two views are found directly rather than through findView, so they never enter
        // viewCache.
        loadingLayout = findViewById(R.id.layout_loading)
        loadingBar = findViewById(R.id.progress_bar)
        // Both branches read the same colour resource; MULTIPLY tints the spinner drawable with
        // it.
        loadingBar.indeterminateDrawable.setColorFilter(if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ContextCompat.getColor(this, R.color.progress_bar) else resources.getColor(R.color.progress_bar), PorterDuff.Mode.MULTIPLY)
        // The bar is started while its overlay is hidden, so nothing appears until
        // setLoading(true) shows the layout.
        loadingBar.show()
        loadingLayout.visibility = View.GONE
        // Logged on every onCreate, including when the activity is recreated.
        EventTracker.getInstance().logEvent("payment_show")
    }

    // Stores the buy-topic flag when the subscription task reports true
    object BuyTopicSubscriber : (Any?) -> Unit {
        /**
         * A false result leaves the stored flag untouched; this code only ever sets it to true.
         */
        override fun invoke(subscribed: Any?) {
            if ((subscribed as Boolean)) {
                MainConfig.getInstance().putBoolean("fcm_topic_buy", true)
            }
        }
    }
}
