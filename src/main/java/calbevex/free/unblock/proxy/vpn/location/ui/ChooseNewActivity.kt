/*
 * Shows the server locations as an expandable country tree, lets the user pick one, change the
 * sort order and run a speed test over the list. The presenter from createPresenter loads servers
 * and reports back through the ChooseView callbacks. showCountries fills the adapter and then
 * either restores a saved speed result or starts a new test. onPingResult refreshes the list as
 * results arrive, and showNoServer and hideLoading switch between the loading and empty states.
 * speedTestStarted, the CityItem testing flag and the enabled state of the speed and sort buttons
 * change together in startSpeedTest and endSpeedTest. Confirmation and network panels are inflated
 * from ViewStubs on first use and after that only shown or hidden.
 */
package calbevex.free.unblock.proxy.vpn.location.ui

import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.net.ConnectivityManager
import android.os.Bundle
import android.text.Html
import android.view.View
import android.view.ViewStub
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.core.widget.ContentLoadingProgressBar
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager

import app.vpn.proxy.shared.core.account.AccountManager
import app.vpn.proxy.shared.core.ads.loader.AdPreloader
import app.vpn.proxy.shared.core.common.dialog.CommonDialog
import app.vpn.proxy.shared.core.common.stats.ConversionTracker
import app.vpn.proxy.shared.core.common.stats.EventLogger
import app.vpn.proxy.shared.core.data.store.PrefsManager
import app.vpn.proxy.shared.core.data.store.RemoteConfig
import app.vpn.proxy.shared.core.location.choose.ChoosePresenter
import app.vpn.proxy.shared.core.location.choose.ChooseView
import app.vpn.proxy.shared.core.location.widget.PointerAnimation
import app.vpn.proxy.shared.core.location.widget.tree.adapter.CountryTreeAdapter
import app.vpn.proxy.shared.core.location.widget.tree.item.TreeItemFactory
import app.vpn.proxy.shared.core.service.ServiceState
import app.vpn.proxy.shared.core.service.stats.UsageStats

import c.e.d.c.yb
import c.h.a.d.f_2

import com.gallarel.framework.DarkmagicApplication
import com.gallarel.framework.ui.activity.DarkmagicMVPAppCompatActivity

import java.util.concurrent.atomic.AtomicInteger

import calbevex.free.unblock.proxy.vpn.ad.adenum.AdPosition
import calbevex.free.unblock.proxy.vpn.base.CalbeVex
import calbevex.free.unblock.proxy.vpn.home.view.WrapRecyclerView
import calbevex.free.unblock.proxy.vpn.location.item.CityItem
import calbevex.free.unblock.proxy.vpn.location.item.ContinentMode
import calbevex.free.unblock.proxy.vpn.location.view.treerecyclerview.adpater.TreeRecyclerType
import calbevex.free.unblock.proxy.vpn.purchase.ui.PurchaseActivity

import wifisecurity.ufovpn.android.R

class ChooseNewActivity : DarkmagicMVPAppCompatActivity<ChoosePresenter>(), View.OnClickListener,
        ChooseView {

    /**
     * Premium status as last seen by this screen. onResume compares it with the current value to
     * decide whether to reload the servers.
     */
    private var isPremium = AccountManager.getInstance().isVip()

    /**
     * Sort direction last sent to the presenter. Because it starts as true, a first tap on
     * view_top changes nothing and only view_bottom triggers a sort.
     */
    private var lastNavigationState: Boolean = true
    /**
     * Guards updateNavigation so that a second tap is ignored while a sort request is still being
     * handled.
     */
    private var isAnimating = false
    private var networkTipView: View? = null
    private var noServerView: View? = null
    private var switchAdView: View? = null
    private var pointerAnimation: PointerAnimation? = null

    /**
     * Read from the force_speed extra in onCreate and cleared the first time showCountries uses
     * it, so a reload of the list does not start a forced test again.
     */
    private var forceSpeedTest = false
    @Volatile
    private var callbackCounter = AtomicInteger(0)

    /**
     * Decides in endSpeedTest whether a non-premium user is offered the watch-video dialog or the
     * subscription dialog.
     */
    private val incentiveEnabled: Boolean

    init {
        val config = RemoteConfig.getInstance()
        // When the first config value is false, takeIf yields null and the elvis operator makes
        // the flag false. Otherwise inc_mode_num decides: zero or any negative value enables it at
        // once, and a positive N enables it only when the use count is above N. For example, N=3
        // needs a count of 4 or more.
        incentiveEnabled = config.a("incentive_enable", true)
                .takeIf { it }
                ?.run {
                    val numMode = config.a("inc_mode_num", -1)
                    numMode == 0 || numMode <= 0 || UsageStats.getInstance().getUseCount() > numMode
                }
                ?: false
    }

    private val adapter: CountryTreeAdapter = CountryTreeAdapter(TreeRecyclerType.SHOW_EXPAND, this)
    /**
     * Passed to the watch dialog and run only after the user taps its watch button.
     */
    private val watchVideoAction: () -> Unit = {
        withPresenter { it.playRewardVideo() }
    }

    override fun createPresenter(): ChoosePresenter {
        return ChoosePresenter(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_choose
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Taken from the launching intent. showCountries later uses it to start a fresh test
        // instead of reusing a cached result.
        forceSpeedTest = intent.getBooleanExtra("force_speed", false)
        isAnimating = false
        this.getCachedView<ImageView>(R.id.title_bar_bg).setBackgroundColor(yb.b(this, R.color.gray_title_bar))
        this.getCachedView<TextView>(R.id.tv_bar_title).text = getString(R.string.choose_location)
        this.getCachedView<View>(R.id.view_back).setOnClickListener(this)
        this.getCachedView<ImageView>(R.id.title_bar_bg).setOnClickListener(this)
        val rvContent = findViewById<View>(R.id.rvContent) as WrapRecyclerView
        rvContent.layoutManager = LinearLayoutManager(getContext())
        rvContent.itemAnimator = DefaultItemAnimator()
        rvContent.adapter = adapter
        adapter.setOnItemClickListener { _, _ ->
            // A running connection has to be confirmed before the server changes
            if (f_2.k.j()) {
                showSwitchDialog { finishWithResult() }
            } else {
                finishWithResult()
            }
        }

        // Speed and sort stay disabled until showCountries or endSpeedTest enables them, so
        // neither can be used before the list exists.
        setSpeedSortButtonsEnabled(false)
        this.getCachedView<ImageView>(R.id.img_click_speed).setOnClickListener(this)
        this.getCachedView<ImageView>(R.id.img_click_sort).setOnClickListener(this)
        this.getCachedView<View>(R.id.view_top).setOnClickListener(this)
        this.getCachedView<View>(R.id.view_bottom).setOnClickListener(this)
        this.getCachedView<ImageView>(R.id.img_testing_stop).setOnClickListener(this)
        this.getCachedView<ContentLoadingProgressBar>(R.id.progress_bar).b()
        // The loading layout stays visible until hideLoading or showNoServer hides it.
        this.getCachedView<RelativeLayout>(R.id.layout_loading).visibility = View.VISIBLE
        (this.getCachedView<ProgressBar>(R.id.progress_bar)).indeterminateDrawable.setColorFilter(ContextCompat.getColor(this, R.color.progress_bar), PorterDuff.Mode.MULTIPLY)
        this.getCachedView<ImageView>(R.id.premium_bg).setOnClickListener(this)
        // Starts the loading flow. The presenter answers with showCountries, showNoServer or
        // hideLoading.
        withPresenter { it.loadServers() }
        AdPreloader().load(CalbeVex.getInstance(), AdPosition.MAIN_BACK_AD)

        EventLogger.getInstance().logEvent("choose_show")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the adapter and stops the looping pointer animation so neither outlives the
        // activity.
        adapter.release()
        pointerAnimation?.cancel()
        this.getCachedView<ImageView>(R.id.img_pointer).clearAnimation()
    }

    override fun onResume() {
        super.onResume()
        val newState = AccountManager.getInstance().isVip()
        // The all-server group is shown only to non-premium users, and this is checked on every
        // resume.
        this.getCachedView<Group>(R.id.group_all_server).visibility = if (newState) {
            View.GONE
        } else View.VISIBLE
        // If the premium state changed while the activity was in the background, for example after
        // a purchase in PurchaseActivity, the servers are reloaded for the new state.
        if (newState != isPremium) {
            isPremium = newState
            withPresenter { it.loadServers() }
        }
    }

    private fun finishWithResult() {
        // Hands result code 2 back to the caller before closing.
        setResult(2)
        finish()
    }

    /**
     * With fromCache true, a test always runs, even if one has already started. With fromCache
     * false, the method does something only while speedTestStarted is false, and it first tries to
     * restore cache through the presenter. It falls back to a real test when cache is null or
     * empty or cannot be restored.
     */
    private fun startSpeedTest(fromCache: Boolean = false, cache: String? = "") {
        if (fromCache || !speedTestStarted) {
            // Set before the test or the restore runs, so a later showCountries call with
            // fromCache false leaves the current results alone.
            speedTestStarted = true
            CityItem.setSpeedTesting(true)
            setSpeedSortButtonsEnabled(false)
            val testRunner = {
                setSpeedAnimation(true)
                withPresenter { it.startSpeedTest() }
            }
            if (fromCache) {
                testRunner()
            } else {
                if (cache.isNullOrEmpty()) {
                    testRunner()
                } else {
                    withPresenter {
                        if (it.restoreSpeedResult(cache)) {
                            // A restored result only needs the UI to leave the testing state.
                            // stopTest is false because there is no running test to cancel.
                            endSpeedTest(stopTest = false)
                        } else {
                            testRunner()
                        }
                    }
                }
            }
        }
    }

    /**
     * UI changes are posted with runOnUiThread so this can be called from a non-UI thread. The
     * presenter's test is cancelled only when stopTest is true. The offer dialogs appear only when
     * showDialog is set and the user is not premium.
     */
    private fun endSpeedTest(stopTest: Boolean = true, showDialog: Boolean = false, showAllServer: Boolean = false) {
        speedTestStarted = true
        CityItem.setSpeedTesting(false)
        runOnUiThread {
            setSpeedAnimation(false)
            setSpeedSortButtonsEnabled()
            if (showDialog && !isPremium) {
                if (incentiveEnabled) {
                    showWatchDialog(watchVideoAction)
                } else {
                    showSubscriptionDialog(showAllServer)
                }
            }
        }
        if (stopTest) {
            withPresenter { it.cancelSpeedTest() }
        }
    }

    private fun showWatchDialog(action: () -> Unit) {
        // Declared before build so the click lambdas can refer to the dialog once it exists.
        var dialog: CommonDialog? = null
        dialog = CommonDialog.Builder(this)
                .setLayout(R.layout.layout_dialog_to_watch)
                .matchParentWidth()
                .setOnClick(R.id.img_dialog_watch_close, View.OnClickListener {
                    dialog?.dismiss()
                })
                .setOnClick(R.id.btn_alert_watch, View.OnClickListener {
                    dialog?.dismiss()
                    // Dismisses first, then runs the action, which here plays the reward video
                    // through the presenter.
                    action()
                })
                .setOnClick(R.id.btn_alert_purchase, View.OnClickListener {
                    dialog?.dismiss()
                    startActivity(Intent(this@ChooseNewActivity, PurchaseActivity::class.java))
                })
                .build()
        dialog?.show()
        EventLogger.getInstance().logEvent("notime_video_0_show")
    }

    private fun showSubscriptionDialog(showAllServer: Boolean = false) {
        var dialog: CommonDialog? = null
        dialog = CommonDialog.Builder(this)
                .setLayout(R.layout.dialog_subscription)
                .matchParentWidth()
                .setVisible(R.id.group_get_all_server, showAllServer)
                .setOnClick(R.id.btn_subscription_free_trial, View.OnClickListener {
                    dialog?.dismiss()
                    startActivity(Intent(this@ChooseNewActivity, PurchaseActivity::class.java))
                })
                .setOnClick(R.id.btn_subscription_show_all, View.OnClickListener {
                    dialog?.dismiss()
                })
                .setOnClick(R.id.img_dialog_close, View.OnClickListener {
                    dialog?.dismiss()
                })
                .build()
        dialog.show()
        ConversionTracker.track("choose_server_premium_success")
    }

    /**
     * The stub is inflated only once, and the cancel handler is set then. The confirm handler is
     * replaced on every call so that it always runs the latest action.
     */
    private fun showSwitchDialog(action: () -> Unit) {
        if (switchAdView == null) {
            switchAdView = (findViewById<View>(R.id.stub_switch_ad) as ViewStub).inflate()
            (switchAdView!!.findViewById<View>(R.id.dialog_content) as TextView).text = getString(R.string.disconnect_change_server)
            switchAdView!!.visibility = View.VISIBLE
            (switchAdView!!.findViewById<View>(R.id.btn_i_cancel) as TextView).setOnClickListener {
                switchAdView?.visibility = View.GONE
            }
        }
        (switchAdView!!.findViewById<View>(R.id.btn_i_confirm) as TextView).setOnClickListener {
            switchAdView?.visibility = View.GONE
            action()
        }
        switchAdView!!.visibility = View.VISIBLE
        // Premium users see no ad area. For everyone else the presenter loads an ad into the
        // panel's layout_ad.
        if (isPremium) {
            switchAdView!!.findViewById<View>(R.id.layout_ad).visibility = View.GONE
        } else {
            val adView = switchAdView!!.findViewById<View>(R.id.layout_ad)
            withPresenter { it.loadAd(adView) }
        }
        EventLogger.getInstance().logEvent("switch_city_show")
    }

    /**
     * Set by startSpeedTest and endSpeedTest. While it is true, a startSpeedTest call with
     * fromCache false does nothing.
     */
    private var speedTestStarted: Boolean = false
    override fun onPingResult(domain: String, name: String, delay: Int) {
        // The list is refreshed once every five results
        if (callbackCounter.incrementAndGet() == 5) {
            // Reset to zero so that only every fifth result refreshes: results 1 to 4 do nothing,
            // result 5 refreshes, then 6 to 9 do nothing, and so on.
            callbackCounter.set(0)
            adapter.refresh()
        }
    }

    override fun showCountries(list: List<ContinentMode.CountryMode>) {
        val items = TreeItemFactory.createItems(list, null)
        adapter.getItemManager()?.setItems(items)
        // Saved speed result. It is reused only when the premium state stored under
        // user_state_speed matches the current isPremium.
        val cityCache = PrefsManager.getInstance().preferences.getString("speed_test_result", "")
        // When f_2.k.j() is true, no test starts on its own. Buttons are enabled unless a matching
        // cache can be restored.
        if (f_2.k.j()) {
            if (cityCache.isNullOrEmpty()) {
                setSpeedSortButtonsEnabled(true)
            } else {
                val oldUserType = PrefsManager.getInstance().getBoolean("user_state_speed", false)
                if (isPremium == oldUserType) {
                    startSpeedTest(false, cityCache)
                } else {
                    setSpeedSortButtonsEnabled(true)
                }
            }
        } else {
            // forceSpeedTest is consumed once, and the fresh test it starts skips the cache.
            if (forceSpeedTest) {
                forceSpeedTest = false
                startSpeedTest(true)
            } else {
                if (!cityCache.isNullOrEmpty() &&
                        isPremium == PrefsManager.getInstance().getBoolean("user_state_speed", false)) {
                    startSpeedTest(false, cityCache)
                } else {
                    // An empty cache, or one saved under the other premium state, leads to a fresh
                    // test.
                    startSpeedTest(true)
                }
            }
        }
    }

    override fun hideLoading() {
        getCachedView<RelativeLayout>(R.id.layout_loading).visibility = View.GONE
    }

    /**
     * The tip and retry views are set up only the first time. Later calls just show the layout,
     * hide loading and disable speed and sort, since there is nothing to test.
     */
    override fun showNoServer() {
        if (noServerView == null) {
            noServerView = findViewById(R.id.layout_no_server)
            val tipView = noServerView!!.findViewById<View>(R.id.tv_tip) as TextView
            val retryView = noServerView!!.findViewById<View>(R.id.tv_retry) as TextView
            tipView.text = getString(R.string.no_server_tip)
            retryView.apply {
                // The refresh string is parsed as HTML, so it can carry markup. Its click handler
                // is this activity's onClick under the tv_retry id.
                text = Html.fromHtml(getString(R.string.server_refresh))
                setOnClickListener(this@ChooseNewActivity)
            }
        }
        noServerView!!.visibility = View.VISIBLE
        getCachedView<RelativeLayout>(R.id.layout_loading).visibility = View.GONE
        setSpeedSortButtonsEnabled(false)
    }

    override fun onBackPressed() {
        // Sets the flag before super.onBackPressed closes the activity.
        ServiceState.setBackFromChoose(true)
        super.onBackPressed()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.view_back -> onBackPressed()
            R.id.view_top -> updateNavigation(true, false)
            R.id.view_bottom -> updateNavigation(false, false)
            // Retry goes back to the loading state and requests the server list again, as onCreate
            // does.
            R.id.tv_retry -> {
                noServerView?.visibility = View.GONE
                getCachedView<RelativeLayout>(R.id.layout_loading).visibility = View.VISIBLE
                withPresenter { it.loadServers() }
            }

            R.id.img_click_speed -> {
                startSpeedTestDefault()
            }

            R.id.img_click_sort -> {
                getCachedView<ConstraintLayout>(R.id.layout_navigation).apply {
                    // The sort button toggles the navigation panel. Picking a direction in
                    // updateNavigation or tapping the title bar hides it again.
                    visibility = if (visibility != View.VISIBLE) View.VISIBLE
                    else View.GONE
                }
            }

            R.id.img_testing_stop -> {
                // isNetworkUnavailable also shows the network tip, so a stop tap while offline
                // still tells the user why nothing happened.
                if (!isNetworkUnavailable()) {
                    withPresenter { it.stopSpeedTest() }
                }
            }

            R.id.title_bar_bg -> {
                getCachedView<ConstraintLayout>(R.id.layout_navigation).visibility = View.GONE
            }

            R.id.premium_bg -> {
                ConversionTracker.track("choose_premium_success")
                startActivity(Intent(this, PurchaseActivity::class.java))
            }

        }
    }

    private var speedAdView: View? = null
    /**
     * Does nothing when there is no network, apart from the tip that isNetworkUnavailable shows.
     * When f_2.k.j() is true, a confirmation panel must be accepted before the test runs.
     * Otherwise the test starts at once with fromCache true.
     */
    private fun startSpeedTestDefault() {
        val action = { startSpeedTest(true) }
        if (isNetworkUnavailable()) {
            return
        } else {
            if (f_2.k.j()) {
                // While connected, the user is asked before the test runs
                if (speedAdView == null) {
                    // The panel is inflated once, and both button handlers are set only here. The
                    // confirm handler runs startSpeedTest(true), so the test runs even if one has
                    // already started.
                    speedAdView = (findViewById<View>(R.id.stub_speed_ad) as ViewStub).inflate()
                    (speedAdView!!.findViewById<View>(R.id.dialog_content) as TextView).text = getString(R.string.disconnect_refresh)
                    (speedAdView!!.findViewById<View>(R.id.btn_i_confirm) as TextView).apply {
                        text = getString(R.string.ok)
                        setTextColor(yb.b(this@ChooseNewActivity, R.color.green_trial_light))
                    }
                    speedAdView!!.visibility = View.VISIBLE
                    (speedAdView!!.findViewById<View>(R.id.btn_i_cancel) as TextView).setOnClickListener {
                        speedAdView?.visibility = View.GONE
                    }
                    (speedAdView!!.findViewById<View>(R.id.btn_i_confirm) as TextView).setOnClickListener {
                        speedAdView?.visibility = View.GONE
                        action()
                    }
                }
                speedAdView!!.visibility = View.VISIBLE
                // As in showSwitchDialog, premium users get no ad in the panel and others get one
                // loaded by the presenter.
                if (isPremium) {
                    speedAdView!!.findViewById<View>(R.id.layout_ad).visibility = View.GONE
                } else {
                    val adView = speedAdView!!.findViewById<View>(R.id.layout_ad)
                    withPresenter { it.loadAd(adView) }
                }
            } else {

                action()
            }
        }
    }

    /**
     * Called with no argument, it enables both buttons, which is how endSpeedTest uses it.
     */
    private fun setSpeedSortButtonsEnabled(enabled: Boolean = true) {
        getCachedView<ImageView>(R.id.img_click_speed).isEnabled = enabled
        getCachedView<ImageView>(R.id.img_click_sort).isEnabled = enabled
    }


    private var viewCache: HashMap<Int, View>? = null
    /**
     * The map is created on first use. Each id is looked up with findViewById only once and then
     * served from the map. The cast to T is unchecked, so asking for the wrong view type fails at
     * the call site and not here.
     */
    private fun <T : View> getCachedView(res: Int): T {
        viewCache = viewCache ?: HashMap()
        return viewCache!!.getOrPut(res, { this.findViewById(res) }) as T
    }

    private fun setSpeedAnimation(visible: Boolean) {
        if (visible) {
            getCachedView<ConstraintLayout>(R.id.layout_ani_bar).visibility = View.VISIBLE
            // The pointer animation is created once and reused. Each cycle takes 1000 ms with a
            // linear interpolator, and a repeatCount of -1 makes it repeat until clearAnimation or
            // onDestroy stops it.
            if (pointerAnimation == null) {
                pointerAnimation = PointerAnimation().apply {
                    duration = 1000
                    repeatCount = -1
                    interpolator = LinearInterpolator()
                }
            }
            getCachedView<ImageView>(R.id.img_pointer).startAnimation(pointerAnimation)
        } else {
            getCachedView<ImageView>(R.id.img_pointer).clearAnimation()
            getCachedView<ConstraintLayout>(R.id.layout_ani_bar).visibility = View.GONE
        }
    }

    private fun updateNavigation(show: Boolean, force: Boolean) {
        // The navigation panel is hidden on every call, even when the sort is skipped.
        getCachedView<ConstraintLayout>(R.id.layout_navigation).visibility = View.GONE
        if (isAnimating) return
        isAnimating = true
        // A sort is requested only when the direction changes or force is set. For example,
        // tapping view_bottom twice sorts once.
        if (!force && lastNavigationState == show) {
            isAnimating = false
            return
        }
        lastNavigationState = show
        withPresenter {
            it.sortServers(show)
            // isAnimating is cleared inside the presenter block, so further taps are blocked until
            // that block has run.
            isAnimating = false
        }
    }

    /**
     * Reports whether the network is down and, as a side effect, shows or hides the network tip.
     * On the first call it inflates the layout_network stub and wires the btn_i_know button to
     * hide the tip.
     */
    private fun isNetworkUnavailable(): Boolean {
        val cm = DarkmagicApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetInfo = cm.activeNetworkInfo
        // A network that is still connecting counts as connected. No active network counts as
        // unavailable.
        val isConnected = activeNetInfo != null && activeNetInfo.isConnectedOrConnecting
        val unavailable = !isConnected
        if (networkTipView == null) {
            (findViewById<View>(R.id.layout_network) as ViewStub).inflate()
            networkTipView = findViewById(R.id.layout_network_tip)
            (findViewById<View>(R.id.tv_failed) as TextView).text = getString(R.string.connection_failed)
            (findViewById<View>(R.id.tv_limit) as TextView).text = getString(R.string.no_network)
            (findViewById<View>(R.id.btn_i_know) as TextView).setOnClickListener {
                networkTipView?.visibility = View.GONE
            }
        }
        if (unavailable) {
            networkTipView?.visibility = View.VISIBLE
        } else {
            networkTipView?.visibility = View.GONE
        }
        return !isConnected
    }

    interface Marker
}
