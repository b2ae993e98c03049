/*
 * Shows a premium-subscription guide screen in one of two modes, chosen by currentPage in
 * onCreate. At -1 it builds a swipeable pager of five feature pages with indicator dots and a
 * start button; otherwise it shows a single entry from guides, either the specials scroll view or
 * a common layout filled with that entry's text and image. Every button routes to onClick: enter
 * controls store a flag and close, while start buttons check for Google Play before handing off to
 * PurchaseHelper with the shared purchaseCallback. Listener objects get the activity and reach
 * back through its public getters and dialog methods. The PurchaseHelper lives as long as the
 * activity, gets first claim on onActivityResult and is released in onDestroy.
 */
package calbevex.free.unblock.proxy.vpn.purchase.ui

import android.content.Intent
import android.graphics.Color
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

import app.common.ui.dialog.DialogBuilder
import app.support.util.screen.DensityUtil

import com.google.android.gms.common.GoogleApiAvailability
import com.gallarel.framework.ui.activity.DarkmagicAppCompatActivity

import calbevex.free.unblock.proxy.vpn.common.analytics.EventLogger
import analytics.EventTracker
import calbevex.free.unblock.proxy.vpn.common.pager.RtlPagerAdapter
import calbevex.free.unblock.proxy.vpn.config.remote.TrialConfig
import calbevex.free.unblock.proxy.vpn.storage.prefs.PrefsManager
import calbevex.free.unblock.proxy.vpn.purchase.guide.ConnectionFailedListener
import calbevex.free.unblock.proxy.vpn.purchase.guide.GuidePageChangeListener
import calbevex.free.unblock.proxy.vpn.purchase.guide.InvalidSubscriptionListener
import calbevex.free.unblock.proxy.vpn.purchase.guide.NoGoogleListener
import calbevex.free.unblock.proxy.vpn.purchase.guide.NotLoggedInListener
import calbevex.free.unblock.proxy.vpn.purchase.guide.PurchaseCallback
import calbevex.free.unblock.proxy.vpn.purchase.guide.VipNotCompleteListener

import calbevex.free.unblock.proxy.vpn.base.CalbeVex
import calbevex.free.unblock.proxy.vpn.base.view.RTLViewPager
import calbevex.free.unblock.proxy.vpn.purchase.PurchaseHelper
import calbevex.free.unblock.proxy.vpn.purchase.SkuCategory

import unnamed.ActivityRequest
import unnamed.DelayedAction

import wifisecurity.ufovpn.android.R

/**
 * The activity is its own click listener, so both modes' buttons end up in onClick, which
 * dispatches on the view id.
 */
class PremiumGuideActivity : DarkmagicAppCompatActivity(), View.OnClickListener {

    /**
     * Holds one ImageView per pager page, in page order; it is built in onCreate and exposed
     * through getDotViews.
     */
    private var dotViews: ArrayList<ImageView>? = null
    /**
     * Created lazily by getCachedView and maps a view id to the view found for it.
     */
    private var viewCache: HashMap<Int, View?>? = null
    /**
     * Assigned only in the pager branch of onCreate; onClick reads it only for tv_btn_start, which
     * belongs to that branch.
     */
    private lateinit var viewPager: RTLViewPager
    private var pageViews: ArrayList<View>? = null
    private lateinit var dotGroup: ViewGroup
    private lateinit var signInView: TextView
    /**
     * Like loadingBar and signInView, this lateinit is set only in the pager branch, so
     * setLoadingVisible must not run before that branch completes, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var loadingLayout: View

    private lateinit var loadingBar: ContentLoadingProgressBar

    /**
     * Built with the application context when the object is constructed; onActivityResult and
     * onClick use !!, so they rely on it being non-null.
     */
    private var purchaseHelper: PurchaseHelper? = PurchaseHelper(CalbeVex.context)

    /**
     * Recorded by startPurchase before delegating, so getSelectedCategory reports the last
     * category the user tried to buy.
     */
    private var selectedCategory: SkuCategory? = null

    /**
     * Defaults to "month" and is replaced in onCreate by the stored period, limited to "week",
     * "month" or "year".
     */
    private var currentPeriod = "month"

    /**
     * A single callback instance shared by startPurchase and the notifyPurchase call in onClick.
     */
    private val purchaseCallback = PurchaseCallback(this)

    /**
     * Preference key set to true whenever the user leaves through one of the enter controls.
     */
    private val KEY_CLICKED = "guide_has_clicked"

    /**
     * -1 selects the pager mode in onCreate; any other value is used as a key into guides.
     */
    private var currentPage = -1
    /**
     * Keyed 0 to 6 by the init block; key 6 is the specials entry.
     */
    private val guides = SparseArray<GuidePackage>()

    /**
     * Activity resources are not available while the object is being constructed, so these strings
     * come from CalbeVex.context rather than the activity.
     */
    init {
        var title = CalbeVex.context.getString(R.string.best_gaming)
        var subTitle = CalbeVex.context.getString(R.string.best_gaming_content)
        guides.put(0, GuidePackage(title, subTitle, R.mipmap.guide_game))

        title = CalbeVex.context.getString(R.string.protect_insecure)
        subTitle = CalbeVex.context.getString(R.string.protect_insecure_content)
        guides.put(1, GuidePackage(title, subTitle, R.mipmap.guide_safe_wifi))

        title = CalbeVex.context.getString(R.string.no_log_privacy)
        subTitle = CalbeVex.context.getString(R.string.no_log_content)
        guides.put(2, GuidePackage(title, subTitle, R.mipmap.guide_nolog))

        title = CalbeVex.context.getString(R.string.unblock_internet)
        subTitle = CalbeVex.context.getString(R.string.unblock_internet_content)
        guides.put(3, GuidePackage(title, subTitle, R.mipmap.guide_unblock))

        title = CalbeVex.context.getString(R.string.server_worldwide)
        subTitle = CalbeVex.context.getString(R.string.server_worldwide_content)
        guides.put(4, GuidePackage(title, subTitle, R.mipmap.guide_worldwide))

        title = CalbeVex.context.getString(R.string.faster_servers)
        subTitle = CalbeVex.context.getString(R.string.faster_servers_content)
        guides.put(5, GuidePackage(title, subTitle, R.mipmap.guide_fast))

        // imgRsId 1 marks the special-offers layout
        guides.put(6, GuidePackage("", "", 1))
    }

    /**
     * Puts currentPage back to -1 whenever the layout id is requested, so the pager branch is
     * chosen if this runs before the check in onCreate.
     */
    override fun getLayoutId(): Int {
        currentPage = -1
        return R.layout.activity_premium_guide
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        getStatusBarHelper().setStatusBarColor(Color.WHITE, true)

        // Any stored value outside the three known periods, for example "quarter" or an empty
        // string, falls back to "month".
        currentPeriod = PrefsManager.getInstance().getSubscriptionPeriod()
        if (currentPeriod != "week" && currentPeriod != "month" && currentPeriod != "year") {
            currentPeriod = "month"
        }

        if (currentPage == -1) {

            viewPager = findViewById<View>(R.id.id_view_pager) as RTLViewPager

            // TextUtils.isEmpty treats both null and "" as empty, so a missing remote text shows
            // the built-in free-trial string instead.
            val startTxt = TrialConfig.getStartButtonText()
            var startTrial = if (TextUtils.isEmpty(startTxt))
                getString(R.string.subs_start_free_trial)
            else
                startTxt
            (getCachedView(R.id.tv_btn_start) as TextView).setText(startTrial)

            (getCachedView(R.id.tv_btn_start)  as TextView)?.setOnClickListener(this)

            signInView = findViewById<View>(R.id.tv_sign_in) as TextView
            signInView.setOnClickListener(this)

            loadingLayout = findViewById(R.id.layout_loading)
            loadingBar = findViewById<View>(R.id.progress_bar) as ContentLoadingProgressBar
            // The indeterminate drawable is tinted with the progress_bar color using MULTIPLY.
            loadingBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(this, R.color.progress_bar), PorterDuff.Mode.MULTIPLY)
            loadingBar.show()
            // The bar is started but its container is hidden; setLoadingVisible(true) later shows
            // both.
            loadingLayout.visibility = View.GONE

            // The five pages share layout_guide and differ only in title, subtitle and image.
            // Their insertion order fixes pager indices 0 to 4, which onClick uses to choose the
            // event name.
            pageViews = ArrayList()
            run {
                val title = getString(R.string.guide_vip_title_fast)
                val subTitle = getString(R.string.guide_vip_content_fast)
                // Inflated with no parent, so the view is not attached until GuidePagerAdapter
                // adds it to the pager container.
                val viewGuidePage = layoutInflater.inflate(R.layout.layout_guide, null)
                (viewGuidePage.findViewById(R.id.tv_title) as TextView).text = title
                (viewGuidePage.findViewById(R.id.tv_vice_title) as TextView).text = subTitle
                (viewGuidePage.findViewById(R.id.img_content) as ImageView).setImageResource(R.mipmap.premium_guide_fast)
                pageViews?.add(viewGuidePage)
            }

            run {
                val title = getString(R.string.guide_vip_title_2000)
                val subTitle = getString(R.string.guide_vip_content_2000)
                val viewGuidePage = layoutInflater.inflate(R.layout.layout_guide, null)
                (viewGuidePage.findViewById(R.id.tv_title) as TextView).text = title
                (viewGuidePage.findViewById(R.id.tv_vice_title) as TextView).text = subTitle
                (viewGuidePage.findViewById(R.id.img_content) as ImageView).setImageResource(R.mipmap.premium_guide_many)
                pageViews?.add(viewGuidePage)
            }

            run {
                val title = getString(R.string.guide_vip_title_log)
                val subTitle = getString(R.string.guide_vip_content_log)
                val viewGuidePage = layoutInflater.inflate(R.layout.layout_guide, null)
                (viewGuidePage.findViewById(R.id.tv_title) as TextView).text = title
                (viewGuidePage.findViewById(R.id.tv_vice_title) as TextView).text = subTitle
                (viewGuidePage.findViewById(R.id.img_content) as ImageView).setImageResource(R.mipmap.premium_guide_nolog)
                pageViews?.add(viewGuidePage)
            }

            run {
                val title = getString(R.string.guide_vip_title_privacy)
                val subTitle = getString(R.string.guide_vip_content_privacy)
                val viewGuidePage = layoutInflater.inflate(R.layout.layout_guide, null)
                (viewGuidePage.findViewById(R.id.tv_title) as TextView).text = title
                (viewGuidePage.findViewById(R.id.tv_vice_title) as TextView).text = subTitle
                (viewGuidePage.findViewById(R.id.img_content) as ImageView).setImageResource(R.mipmap.premium_guide_privacy)
                pageViews?.add(viewGuidePage)
            }

            run {
                val title = getString(R.string.guide_vip_title_devices)
                val subTitle = getString(R.string.guide_vip_content_devices)
                val viewGuidePage = layoutInflater.inflate(R.layout.layout_guide, null)
                (viewGuidePage.findViewById(R.id.tv_title) as TextView).text = title
                (viewGuidePage.findViewById(R.id.tv_vice_title) as TextView).text = subTitle
                (viewGuidePage.findViewById(R.id.img_content) as ImageView).setImageResource(R.mipmap.premium_guide_devices)
                pageViews?.add(viewGuidePage)
            }

            dotGroup = findViewById<View>(R.id.id_viewGroup) as ViewGroup

            (getCachedView(R.id.layout_enter) as RelativeLayout)?.setOnClickListener(this)

            // One indicator dot per guide page
            dotViews = ArrayList<ImageView>()
            // Each dot is an 8dp square with 11dp on each side; the first dot starts as selected
            // to match setCurrentItem(0) below.
            for (i in pageViews!!.indices) {
                val dotView = ImageView(this)
                val layoutParams = LinearLayout.LayoutParams(DensityUtil.dp2px(this, 8), DensityUtil.dp2px(this, 8))
                layoutParams.leftMargin = DensityUtil.dp2px(this, 11)
                layoutParams.rightMargin = DensityUtil.dp2px(this, 11)
                dotView.setLayoutParams(layoutParams)
                dotViews?.add(dotView)

                if (i == 0) {
                    dotViews!![i].setImageResource(R.drawable.point_selected)
                } else
                    dotViews!![i].setImageResource(R.drawable.point_unselected)

                dotGroup.addView(dotViews!![i], layoutParams)
            }

            // The page adapter is wrapped in RtlPagerAdapter before being given to RTLViewPager.
            val adapter = GuidePagerAdapter(pageViews)
            viewPager.adapter = RtlPagerAdapter(adapter)
            viewPager.addOnPageChangeListener(GuidePageChangeListener(this))
            viewPager.setCurrentItem(0)
            EventTracker.getInstance().logEvent("newuser_1_show")

        } else {
            // SparseArray.get returns null for a key with no entry, so a currentPage of 7, for
            // example, finishes the activity and returns before any view is touched.
            val guide = guides.get(currentPage)
            if (guide == null) {
                finish()
                return
            }

            (getCachedView(R.id.tv_differ_btn_start) as TextView).setOnClickListener(this)
            (getCachedView(R.id.tv_special_enter) as TextView).setOnClickListener(this)
            (getCachedView(R.id.tv_enter) as TextView).setOnClickListener(this)

            // imgRsId 1 does not name an image here; it switches to the specials scroll view and
            // hides the common layout.
            if (guide.imgRsId == 1) {
                (getCachedView(R.id.srcoll_specials) as ScrollView).visibility = View.VISIBLE
                (getCachedView(R.id.layout_common) as ConstraintLayout).visibility = View.GONE
            } else {
                (getCachedView(R.id.srcoll_specials) as ScrollView).visibility = View.GONE
                (getCachedView(R.id.layout_common) as ConstraintLayout).visibility = View.VISIBLE

                (getCachedView(R.id.text_title) as TextView).text = guide.title

                (getCachedView(R.id.tv_content) as TextView).text = guide.content

                (getCachedView(R.id.img_content) as ImageView).setImageResource(guide.imgRsId)
            }
        }

    }

    /**
     * Shows or hides the loading container and the progress bar together; with no argument it
     * shows them.
     */
    fun setLoadingVisible(isVisible: Boolean = true) {
        if (isVisible) {
            loadingLayout.visibility = View.VISIBLE
            loadingBar.show()
        } else {
            loadingLayout.visibility = View.GONE
            loadingBar.hide()
        }
    }

    /**
     * Serves views that were inflated in advance instead of creating them. instantiateItem
     * attaches the stored view and returns it as the page key, isViewFromObject compares by
     * equality, and destroyItem detaches the view, so the same view can be attached again later. A
     * null list gives a count of 0.
     */
    private inner class GuidePagerAdapter(val pages: ArrayList<View>?) : PagerAdapter() {

        override fun getCount(): Int {
            return (pages?.size ?: 0)
        }

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view == obj
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {

            if (pages != null) {
                val view = pages.get(position)
                container.addView(view)
                return view
            } else {
                // Reached only when pages is null; the placeholder is returned but not added to
                // the container.
                return View(this@PremiumGuideActivity)
            }
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }
    }

    /**
     * Posts DelayedAction(11, this) on the main looper to run 100 ms later.
     */
    fun delayedStart() {
        var handler = Handler(Looper.getMainLooper())

        handler.postDelayed(DelayedAction(11, this), 100)
    }

    /**
     * Looks up each id once and then serves it from viewCache. If findViewById returns null, null
     * is stored, and the next call sees null again and repeats the lookup.
     */
    fun getCachedView(id: Int): View? {
        if (viewCache == null)
            viewCache = HashMap()
        var view: View? = viewCache?.get(id)
        if (view == null) {
            view = findViewById(id)
            viewCache?.put(id, view)
        }
        return view
    }

    /**
     * PurchaseHelper gets the result first; only results it does not handle go on to the
     * superclass.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (!purchaseHelper!!.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Stores the category before delegating, so the listeners and callback can read it through
     * getSelectedCategory while the purchase runs.
     */
    fun startPurchase(category: SkuCategory) {
        selectedCategory = category
        purchaseHelper?.startPurchase(this, category, purchaseCallback)
    }

    fun getSelectedCategory(): SkuCategory? {
        return selectedCategory
    }

    fun getCurrentPeriod(): String {
        return currentPeriod
    }


    fun getDotViews(): ArrayList<ImageView>? {
        return dotViews
    }

    fun getPurchaseHelper(): PurchaseHelper? {
        return purchaseHelper
    }

    /**
     * Builds an untitled dialog with continue and no-thanks texts. Touches outside are not allowed
     * to cancel it, so the user has to answer through VipNotCompleteListener.
     */
    fun showVipNotCompleteDialog() {
        val txtContinue = getString(R.string.continue_value)

        val genericDialog = DialogBuilder.create(
                this, R.style.MyDialog, "", R.color.error_tip_title, 0,
                getString(R.string.vip_not_complete), 1, true,
                true, txtContinue, R.color.ad_stroke_color, getString(R.string.no_thanks), R.color.account_text, false)
        genericDialog.setOnButtonClickListener(VipNotCompleteListener(this))
        genericDialog.setCanceledOnTouchOutside(false)
        genericDialog.show()
    }


    /**
     * Single OK dialog with a null second button text; unlike the two dialogs below, it does not
     * check whether the activity is finishing.
     */
    fun showNotLoggedInDialog() {
        val title = getString(R.string.alert)
        val txtOk = getString(R.string.ok)
        val genericDialog = DialogBuilder.create(
                this, R.style.MyDialog, title, R.color.account_text, 0,
                getString(R.string.subs_not_login_google), 1, true, false,
                txtOk, R.color.account_text, null, R.color.account_text, false)

        genericDialog.setOnButtonClickListener(NotLoggedInListener(this))
        genericDialog.show()
    }


    /**
     * Returns early because showing a dialog on a finishing or destroyed activity can throw a
     * window token error, for example when a purchase reply arrives after the screen has closed.
     */
    fun showInvalidSubscriptionDialog() {
        if (isFinishing || isDestroyed) {
            return
        }

        val title = getString(R.string.invalid_subscription)
        val txtOk = getString(R.string.ok)
        val genericDialog = DialogBuilder.create(
                this, R.style.MyDialog, title, R.color.error_tip_title, 0,
                getString(R.string.invalid_contact), 1, true, false,
                txtOk, R.color.account_text, null, R.color.account_text, false)

        genericDialog.setOnButtonClickListener(InvalidSubscriptionListener(this))
        genericDialog.show()
    }


    /**
     * Same guard and shape as the invalid-subscription dialog, with the restore reminder message
     * and ConnectionFailedListener.
     */
    fun showConnectionFailedDialog() {
        if (isFinishing || isDestroyed) {
            return
        }

        val title = getString(R.string.connection_failed)
        val txtOk = getString(R.string.ok)
        val genericDialog = DialogBuilder.create(
                this, R.style.MyDialog, title, R.color.error_tip_title, 0,
                getString(R.string.remind_to_restore), 1, true, false,
                txtOk, R.color.account_text, null, R.color.account_text, false)

        genericDialog.setOnButtonClickListener(ConnectionFailedListener(this))
        genericDialog.show()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_special_enter, R.id.tv_enter, R.id.layout_enter -> {
                // Every enter control takes the same path: the flag is stored, the click is logged
                // and the activity finishes.
                PrefsManager.getInstance().putBoolean(KEY_CLICKED, true)
                EventTracker.getInstance().logEvent("newuser_click_free")
                finish()
            }
            R.id.tv_differ_btn_start, R.id.tv_btn_start -> {

                // Only the pager's own button logs a page event: index 0 logs
                // newuser_1_premium_success and index 4 logs newuser_5_premium_success.
                // tv_differ_btn_start and any other index log nothing here.
                if (v?.id == R.id.tv_btn_start) {
                    when (viewPager.currentItem) {
                        0 -> EventLogger.logEvent("newuser_1_premium_success")
                        1 -> EventLogger.logEvent("newuser_2_premium_success")
                        2 -> EventLogger.logEvent("newuser_3_premium_success")
                        3 -> EventLogger.logEvent("newuser_4_premium_success")
                        4 -> EventLogger.logEvent("newuser_5_premium_success")
                    }
                }

                // Play counts as present only if Play services report SUCCESS and the
                // com.android.vending package is installed. getApplicationInfo throws when that
                // package is missing, and the catch turns that into false.
                var hasGooglePlay = false

                if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) == com.google.android.gms.common.ConnectionResult.SUCCESS) {
                    try {
                        CalbeVex.context.packageManager.getApplicationInfo("com.android.vending", 0)
                        hasGooglePlay = true
                    } catch (e: Exception) {
                        hasGooglePlay = false
                    }
                } else {
                    hasGooglePlay = false
                }


                // Without Play, an alert is shown and the method returns before PurchaseHelper is
                // called.
                if (!hasGooglePlay) {
                    val title = getString(R.string.alert)
                    val txtOk = getString(R.string.ok)
                    val genericDialog = DialogBuilder.create(
                            this, R.style.MyDialog, title, R.color.account_text, 0,
                            getString(R.string.device_no_google), 1, true, false,
                            txtOk, R.color.account_text, null, R.color.account_text, false)

                    genericDialog.setOnButtonClickListener(NoGoogleListener(this))
                    genericDialog.show()
                    return
                }

                // Hands the shared callback and an ActivityRequest(32, this) to PurchaseHelper to
                // continue the purchase.
                purchaseHelper!!.notifyPurchase(purchaseCallback, ActivityRequest(32, this))
            }

        }
    }

    /**
     * The back key is ignored, so the screen closes only through its own controls or code that
     * calls finish.
     */
    override fun onBackPressed() {
        // do nothing
    }

    override fun onDestroy() {
        super.onDestroy()
        // The helper is released after the superclass has torn down the activity.
        purchaseHelper?.release()
    }

    /**
     * imgRsId holds either a mipmap resource for the common layout or 1, which selects the
     * specials layout in onCreate.
     */
    private data class GuidePackage(val title: String, val content: String, val imgRsId: Int)
}
