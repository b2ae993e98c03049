/*
 * Runs a premium upgrade guide screen that shows either a swipeable pager of feature pages with
 * dot indicators or, when layoutIndex picks an entry of guideItems, a single feature page or a
 * special page. Start buttons check for Google Play, map selectedSku to a product id and open a
 * billing connection through BillingManager, whose results come back to PurchaseListener. A
 * purchase is verified or queued through UserAccount while the loading overlay stays up, and the
 * companion functions show the failure dialogs or schedule the dismiss task. Enter buttons record
 * that the guide was clicked and close the screen, and back presses do nothing.
 */
package calbevex.free.unblock.proxy.vpn.newpurchase.ui

import android.graphics.PorterDuff
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.ContentLoadingProgressBar
import androidx.viewpager.widget.PagerAdapter
import app.account.tasks.UserAccount
import app.account.status.BillingManager
import app.purchase.callbacks.GuideViewFactory
import app.purchase.callbacks.PremiumGuideContactListener
import app.purchase.callbacks.PremiumGuideDismissTask
import app.purchase.callbacks.PremiumGuideEmailListener
import app.purchase.callbacks.PremiumGuideErrorHandler
import app.purchase.callbacks.PremiumGuideLoginListener
import app.purchase.callbacks.PremiumGuideSubscribeCallback
import app.purchase.callbacks.PremiumPageChangeListener
import analytics.EventTracker
import app.dialog.TipDialog
import app.widget.DelegatingPagerAdapter
import app.ads.prefs.MainConfig
import com.android.billingclient.api.Purchase
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.gallarel.framework.ui.activity.DarkmagicAppCompatActivity
import app.common.ColorUtils
import calbevex.free.unblock.proxy.vpn.base.CalbeVex
import calbevex.free.unblock.proxy.vpn.base.view.RTLViewPager
import unnamed.ConnectResultCallback
import wifisecurity.ufovpn.android.R

/**
 * Hosts the guide and is the click listener for every start, enter and sign-in view that onCreate
 * wires up.
 */
class PremiumGuideActivity : DarkmagicAppCompatActivity(), View.OnClickListener {
    var viewPager: RTLViewPager? = null
    /**
     * Holds one dot ImageView per pager page, in page order, so that dot i belongs to page i.
     */
    var pointViews: ArrayList<ImageView>? = null
    var pageViews: ArrayList<View>? = null
    var pointGroup: ViewGroup? = null
    var signInText: TextView? = null
    var loadingBar: ContentLoadingProgressBar? = null
    var loadingLayout: View? = null
    /**
     * Holds the product id of the last subscription attempt, written just before the billing
     * connection starts so that later callbacks can read which product was chosen.
     */
    var productId: String? = null
    /**
     * Assigned only in the init block at the end of the class, because it needs purchaseListener
     * to exist first.
     */
    val purchasePresenter: BillingManager

    /**
     * Shows or hides the loading overlay and its spinner together. loadingLayout and loadingBar
     * are only assigned in the pager branch of onCreate, so this must run after that branch has
     * set them.
     */
    fun setLoading(show: Boolean) {
        if (show) {
            loadingLayout!!.visibility = View.VISIBLE
            loadingBar!!.show()
        } else {
            loadingLayout!!.visibility = View.GONE
            loadingBar!!.hide()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // The enter views store guide_has_clicked as true in MainConfig and log the event
            // before the screen closes.
            R.id.tv_special_enter, R.id.tv_enter, R.id.layout_enter -> {
                MainConfig.getInstance().putBoolean("guide_has_clicked", true)
                EventTracker.getInstance().logEvent("newuser_click_free")
                finish()
            }
            R.id.tv_differ_btn_start, R.id.tv_btn_start -> {
                if (v.id == R.id.tv_btn_start) {
                    val position = viewPager!!.currentItem
                }
                val isGooglePlayServiceAvailable: Boolean
                // The device counts as able to buy only if Play services report SUCCESS and the
                // Play Store package is installed. getApplicationInfo throws when that package is
                // missing, and the catch turns that into false.
                isGooglePlayServiceAvailable = if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS) {
                    // Google Play Store must be installed as well
                    try {
                        CalbeVex.getAppContext().packageManager.getApplicationInfo("com.android.vending", 0)
                        true
                    } catch (e: Exception) {
                        false
                    }
                } else {
                    false
                }
                // Without Google Play, a single-button alert is shown whose confirm action goes to
                // PremiumGuideEmailListener, and billing is never started.
                if (!isGooglePlayServiceAvailable) {
                    val title = getString(R.string.alert)
                    val ok = getString(R.string.ok)
                    val content = getString(R.string.device_no_google)
                    val dialog = TipDialog(this, R.style.MyDialog)
                    dialog.title = title
                    dialog.titleColorRes = R.color.account_text
                    dialog.titleIconRes = 0
                    dialog.detail = content
                    dialog.detailGravity = 1
                    dialog.showConfirm = true
                    dialog.showCancel = false
                    dialog.confirmText = ok
                    dialog.confirmColorRes = R.color.account_text
                    dialog.cancelText = null
                    dialog.cancelColorRes = R.color.account_text
                    dialog.showClose = false
                    dialog.listener = PremiumGuideEmailListener(this)
                    dialog.show()
                } else {
                    // onCreate limits selectedSku to week, month or year, so one branch runs. For
                    // example, "year" stores vip_year_201906 and passes that same id to the error
                    // handler before the connection starts.
                    when (selectedSku) {
                        "month" -> {
                            productId = "vip_months_201906"
                            purchasePresenter.startConnection(PremiumGuideErrorHandler(this, "vip_months_201906"))
                        }
                        "year" -> {
                            productId = "vip_year_201906"
                            purchasePresenter.startConnection(PremiumGuideErrorHandler(this, "vip_year_201906"))
                        }
                        "week" -> {
                            productId = "vip_weeks_201909"
                            purchasePresenter.startConnection(PremiumGuideErrorHandler(this, "vip_weeks_201909"))
                        }
                    }
                }
            }
            else -> {
            }
        }
    }

    /**
     * Leaving out the super call keeps the activity open when back is pressed, so the user can
     * leave only through an enter view or a later purchase flow.
     */
    override fun onBackPressed() {
        // Back press is ignored on this screen.
    }

    /**
     * Pager adapter for the premium guide pages.
     */
    inner class GuidePagerAdapter(val pageViews: ArrayList<View>?) : PagerAdapter() {
        override fun getCount(): Int {
            return pageViews?.size ?: 0
        }

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            // Compares by identity, which works because instantiateItem returns the page View
            // itself as the key.
            return view == obj
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // A null list gives a blank placeholder View. getCount reports 0 in that case, so the
            // pager has no pages to ask for.
            val mView = pageViews?.get(position) ?: return View(this@PremiumGuideActivity)
            container.addView(mView)
            return mView
        }

    }

    /**
     * Must be declared before the init block, because Kotlin runs initializers in source order and
     * BillingManager receives this listener there.
     */
    val purchaseListener: app.account.status.PurchaseListener = PurchaseListener()

    /**
     * Billing results of this screen. activity is the guide itself.
     */
    inner class PurchaseListener : app.account.status.PurchaseListener {
        val activity: PremiumGuideActivity
            get() = this@PremiumGuideActivity

        // Shows the loading overlay, then hands the purchase to UserAccount for verification.
        // ConnectResultCallback case 2 carries a PurchaseResultHandler that points back at this
        // screen.
        override fun onPurchased(purchases: Purchase) {
            setLoading(true)
            // The loading overlay stays up until verification calls back: failure shows its
            // dialog, success runs postStartup.
            UserAccount.verifyPurchase(purchases, ConnectResultCallback(2, PurchaseResultHandler(this@PremiumGuideActivity)))
        }

        // A restored purchase is queued rather than verified. PremiumGuideSubscribeCallback gets
        // the listener itself and can reach the screen through activity.
        override fun onPurchaseRestored(purchases: Purchase, sku: String?) {
            setLoading(true)
            UserAccount.queuePurchase(purchases, PremiumGuideSubscribeCallback(this))
        }

        // Only the UI update is skipped when the activity is gone.
        override fun onError(responseCode: Int, errorMsg: String) {
            // A billing error on a finishing or destroyed screen is dropped, so no view is touched
            // after teardown. Otherwise runOnUiThread hides the overlay on the main thread,
            // whichever thread reported the error.
            if (isDestroyed || isFinishing) {
                return
            }
            runOnUiThread {
                setLoading(false)
            }
        }
    }

    /**
     * Owner of the purchase verification result (ConnectResultCallback case 2).
     */
    class PurchaseResultHandler(@JvmField val activity: PremiumGuideActivity)

    /**
     * Describes one single-page guide entry. Two items are equal only when title, content and
     * image id all match.
     */
    class GuideItem(val title: String, val content: String, val imgRsId: Int) {
        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            if (other is GuideItem) {
                return this.title == other.title &&
                        this.content == other.content &&
                        this.imgRsId == other.imgRsId
            }
            return false
        }

        override fun hashCode(): Int {
            // Combines the three fields with the factor 31. For example, if title hashes to 1,
            // content hashes to 2 and imgRsId is 3, the result is 31*(31*1+2)+3 = 1026.
            return 31 * (31 * title.hashCode() + content.hashCode()) + imgRsId
        }

        override fun toString(): String {
            return "GuidePackage(title=" + title +
                    ", content=" + content +
                    ", imgRsId=" + imgRsId + ")"
        }
    }

    /**
     * Decides which product the start button buys. onCreate overwrites it from MainConfig, keeping
     * the default month for any other value.
     */
    var selectedSku = "month"

    /**
     * -1 selects the pager layout in onCreate. Any other value is used as a key into guideItems.
     */
    var layoutIndex = -1

    /**
     * Keys 0 to 5 are feature pages with real drawable ids. Key 6 uses 1 as its image id, and
     * onCreate treats that value as the flag for the special scroll layout rather than as an
     * image.
     */
    val guideItems = SparseArray<GuideItem>().apply {
        put(0, GuideItem(CalbeVex.getAppContext().getString(R.string.best_gaming),
                CalbeVex.getAppContext().getString(R.string.best_gaming_content),
                R.mipmap.guide_game))
        put(1, GuideItem(CalbeVex.getAppContext().getString(R.string.protect_insecure),
                CalbeVex.getAppContext().getString(R.string.protect_insecure_content),
                R.mipmap.guide_safe_wifi))
        put(2, GuideItem(CalbeVex.getAppContext().getString(R.string.no_log_privacy),
                CalbeVex.getAppContext().getString(R.string.no_log_content),
                R.mipmap.guide_nolog))
        put(3, GuideItem(CalbeVex.getAppContext().getString(R.string.unblock_internet),
                CalbeVex.getAppContext().getString(R.string.unblock_internet_content),
                R.mipmap.guide_unblock))
        put(4, GuideItem(CalbeVex.getAppContext().getString(R.string.server_worldwide),
                CalbeVex.getAppContext().getString(R.string.server_worldwide_content),
                R.mipmap.guide_worldwide))
        put(5, GuideItem(CalbeVex.getAppContext().getString(R.string.faster_servers),
                CalbeVex.getAppContext().getString(R.string.faster_servers_content),
                R.mipmap.guide_fast))
        // imgRsId 1 marks the special page
        put(6, GuideItem("", "", 1))
    }

    override fun getLayoutResId(): Int {
        // Resets layoutIndex to -1 and always returns the same layout, which holds both the pager
        // views and the single-page views.
        layoutIndex = -1
        return R.layout.activity_premium_guide
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activityDelegate.setStatusBarColor(0xffffffff.toInt(), true)
        // A missing or unknown value falls back to month. For example, null or "yearly" both give
        // "month".
        val sku = MainConfig.getInstance().getString("guide_default_sku")
        selectedSku = when (sku) {
            "week", "month", "year" -> {
                sku!!
            }
            else -> "month"
        }
        if (layoutIndex == -1) {
            // This branch builds the pager screen and returns early, so the single-page setup
            // below is skipped.
            viewPager = findViewById<View>(R.id.id_view_pager) as RTLViewPager
            var pendingEmailAccount = UserAccount.pendingEmail
            // The start button shows the pending email when one exists, and otherwise the
            // free-trial label.
            if (TextUtils.isEmpty(pendingEmailAccount)) {
                pendingEmailAccount = getString(R.string.subs_start_free_trial)
            }
            val mTvBtnStart = findViewById<TextView>(R.id.tv_btn_start)
            mTvBtnStart.text = pendingEmailAccount
            findViewById<TextView>(R.id.tv_btn_start).setOnClickListener(this)

            signInText = findViewById<View>(R.id.tv_sign_in) as TextView
            signInText!!.setOnClickListener(this)
            loadingLayout = findViewById<View>(R.id.layout_loading) as View
            loadingBar = findViewById<View>(R.id.progress_bar) as ContentLoadingProgressBar
            val color = ContextCompat.getColor(this, R.color.progress_bar)
            val drawable = loadingBar!!.indeterminateDrawable
            // Tints the spinner with the progress_bar color. The spinner is started, but the
            // overlay that holds it is hidden until setLoading(true) shows it.
            drawable.setColorFilter(color, PorterDuff.Mode.MULTIPLY)
            loadingBar!!.show()
            loadingLayout!!.visibility = View.GONE
            val factory = GuideViewFactory(this)
            pageViews = ArrayList()
            pageViews!!.add(factory(getString(R.string.guide_vip_title_fast)
                    , getString(R.string.guide_vip_content_fast), R.mipmap.premium_guide_fast))
            pageViews?.add(factory(getString(R.string.guide_vip_title_2000)
                    , getString(R.string.guide_vip_content_2000), R.mipmap.premium_guide_many))
            pageViews?.add(factory(getString(R.string.guide_vip_title_log)
                    , getString(R.string.guide_vip_content_log), R.mipmap.premium_guide_nolog))
            pageViews?.add(factory(getString(R.string.guide_vip_title_privacy)
                    , getString(R.string.guide_vip_content_privacy), R.mipmap.premium_guide_privacy))

            pageViews?.add(factory(getString(R.string.guide_vip_title_devices)
                    , getString(R.string.guide_vip_content_devices), R.mipmap.premium_guide_devices))
            pointGroup = findViewById<View>(R.id.id_viewGroup) as ViewGroup
            findViewById<RelativeLayout>(R.id.layout_enter).setOnClickListener(this)
            pointViews = ArrayList()
            // Adds one 8dp dot with 11dp side margins per page. With five pages there are five
            // dots, and only the first starts selected to match currentItem 0.
            for (i in pageViews!!.indices) {
                val imageView = ImageView(this)
                val params = LinearLayout.LayoutParams(ColorUtils.dp2px(this, 8), ColorUtils.dp2px(this, 8))
                params.leftMargin = ColorUtils.dp2px(this, 11)
                params.rightMargin = ColorUtils.dp2px(this, 11)
                imageView.layoutParams = params
                pointViews!!.add(imageView)
                if (i == 0) {
                    pointViews!![i].setImageResource(R.drawable.point_selected)
                } else {
                    pointViews!![i].setImageResource(R.drawable.point_unselected)
                }
                pointGroup!!.addView(pointViews!![i], params)
            }
            // Wraps GuidePagerAdapter in DelegatingPagerAdapter and sets the listener before
            // currentItem, so PremiumPageChangeListener can update the dots as pages change.
            viewPager!!.adapter = DelegatingPagerAdapter(GuidePagerAdapter(pageViews))
            viewPager!!.addOnPageChangeListener(PremiumPageChangeListener(this))
            viewPager!!.currentItem = 0
            EventTracker.getInstance().logEvent("newuser_1_show")
            return
        } else {
            // SparseArray returns null for a key with no entry, so an index outside 0 to 6 closes
            // the screen instead of showing an empty page.
            val guideItem = guideItems[layoutIndex]
            if (guideItem == null) {
                finish()
                return
            }
            findViewById<TextView>(R.id.tv_differ_btn_start).setOnClickListener(this)
            findViewById<TextView>(R.id.tv_special_enter).setOnClickListener(this)
            findViewById<TextView>(R.id.tv_enter).setOnClickListener(this)
            // Image id 1 shows the special scroll view and hides the common layout. Any other id
            // fills in the common title, text and image.
            if (guideItem.imgRsId == 1) {
                findViewById<ScrollView>(R.id.srcoll_specials).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.layout_common).visibility = View.GONE
            } else {
                findViewById<ScrollView>(R.id.srcoll_specials).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.layout_common).visibility = View.VISIBLE
                findViewById<TextView>(R.id.text_title).text = guideItem.title
                findViewById<TextView>(R.id.tv_content).text = guideItem.content
                findViewById<ImageView>(R.id.img_content).setImageResource(guideItem.imgRsId)
            }
        }

    }

    companion object {
        /**
         * Shows the invalid subscription dialog.
         *
         * @param activity activity of context
         */
        @JvmStatic
        fun showInvalidSubscriptionDialog(activity: PremiumGuideActivity) {
            // Both dialog helpers return early on a finishing or destroyed activity, so no dialog
            // is attached to a window that is going away.
            if (activity.isFinishing || activity.isDestroyed) {
                return
            }
            val title = activity.getString(R.string.invalid_subscription)
            val ok = activity.getString(R.string.ok)
            val content = activity.getString(R.string.invalid_contact)
            val dialog = TipDialog(activity, R.style.MyDialog)
            dialog.title = title
            dialog.titleColorRes = R.color.error_tip_title
            dialog.titleIconRes = 0
            dialog.detail = content
            dialog.detailGravity = 1
            dialog.showConfirm = true
            dialog.showCancel = false
            dialog.confirmText = ok
            dialog.confirmColorRes = R.color.account_text
            dialog.cancelText = null
            dialog.cancelColorRes = R.color.account_text
            dialog.showClose = false
            // Confirming this dialog goes to PremiumGuideContactListener. The connection-failed
            // dialog below has the same layout but uses PremiumGuideLoginListener.
            dialog.listener = PremiumGuideContactListener(activity)
            dialog.show()
        }

        @JvmStatic
        fun showConnectionFailedDialog(activity: PremiumGuideActivity) {
            if (activity.isFinishing || activity.isDestroyed) {
                return
            }
            val title = activity.getString(R.string.connection_failed)
            val ok = activity.getString(R.string.ok)
            val content = activity.getString(R.string.remind_to_restore)
            val dialog = TipDialog(activity, R.style.MyDialog)
            dialog.title = title
            dialog.titleColorRes = R.color.error_tip_title
            dialog.titleIconRes = 0
            dialog.detail = content
            dialog.detailGravity = 1
            dialog.showConfirm = true
            dialog.showCancel = false
            dialog.confirmText = ok
            dialog.confirmColorRes = R.color.account_text
            dialog.cancelText = null
            dialog.cancelColorRes = R.color.account_text
            dialog.showClose = false
            dialog.listener = PremiumGuideLoginListener(activity)
            dialog.show()
        }

        /**
         * Posts [PremiumGuideDismissTask] to the main thread after 100 ms.
         *
         * @param activity activity
         */
        @JvmStatic
        fun postStartup(activity: PremiumGuideActivity) {
            // Binding to the main looper makes the task run on the UI thread even when a billing
            // callback on another thread calls this.
            val handler = Handler(Looper.getMainLooper())
            handler.postDelayed(PremiumGuideDismissTask(activity), 100)
        }
    }

    /**
     * Runs after every property initializer above it, including purchaseListener, so
     * BillingManager receives a non-null listener.
     */
    init {
        purchasePresenter = BillingManager(this, purchaseListener)
    }
}
