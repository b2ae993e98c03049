/*
 * Shows the server locations as an expandable country and city tree, runs and displays speed
 * tests, sorts the list, and decides what a city tap opens: a switch dialog, the purchase screen,
 * a watch-video dialog or a subscription dialog. Data work goes to a presenter through
 * runOnPresenter, which skips the block while no presenter is attached. State shared across
 * methods is held in plain fields. isSpeedTesting guards against starting tests twice,
 * isRefreshing guards sorting, sortDefault remembers the current order, and isSubscribed mirrors
 * the pro status read on construction and on every resume. Views are looked up once through
 * viewCache, and the tip panels are inflated from ViewStubs only when they are first needed.
 */
package calbevex.free.unblock.proxy.vpn.location.ui

import android.app.Dialog
import android.content.Intent
import android.graphics.PorterDuff
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewStub
import android.view.animation.Animation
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

import com.gallarel.framework.DarkmagicApplication
import com.gallarel.framework.ui.activity.DarkmagicMVPAppCompatActivity
import com.calbevex.connect.bg.BaseService

import app.common.ColorUtils
import app.intents.AppState
import app.intents.AppPrefs
import app.ad.nativeload.AdCache
import analytics.EventTracker
import app.dialog.CustomDialog
import app.account.ui.MainConfig
import ufo.vpn.app.client.core.data.SharedFlags
import app.ads.prefs.MainConfig as UsagePrefs
import app.config2.VideoConfig
import app.choose.listener.AdDialogShower
import app.choose.listener.ChooseCallback
import app.choose.listener.ChooseSpeedPresenter
import ufo.vpn.app.client.core.location.choose.CityItemClickListener
import app.choose.listener.ConnectCityResult
import app.choose.listener.DismissClickListener
import app.choose.listener.DismissDialogClick
import app.choose.listener.HideViewClickListener
import app.choose.listener.OpenPurchaseClick
import app.choose.listener.ResetSpeedState
import app.choose.listener.ResetStateRunnable
import app.choose.listener.ResultListCallback
import app.choose.listener.SaveSpeedResults
import app.choose.listener.SpeedTestClickAction
import app.choose.listener.StopVpnClickListener
import app.choose.listener.SwitchCityDialog
import ufo.vpn.app.client.core.location.widget.PointerAnimation
import calbevex.free.unblock.proxy.vpn.location.view.treerecyclerview.adpater.TreeRecyclerAdapter as TreeNodeAdapter

import java.util.concurrent.atomic.AtomicInteger

import kotlin.jvm.internal.Ref

import calbevex.free.unblock.proxy.vpn.ad.adenum.AdPosition
import calbevex.free.unblock.proxy.vpn.base.CalbeVex
import calbevex.free.unblock.proxy.vpn.home.view.WrapRecyclerView
import calbevex.free.unblock.proxy.vpn.location.item.CityItem
import calbevex.free.unblock.proxy.vpn.location.item.ContinentMode
import calbevex.free.unblock.proxy.vpn.location.view.treerecyclerview.adpater.TreeRecyclerType
import calbevex.free.unblock.proxy.vpn.newpurchase.ui.PurchaseActivity

import app.choose.listener.SpeedResultCallback
import unnamed.UiActionLambda
import unnamed.ClickDismissListener
import unnamed.DismissDialogListener

import wifisecurity.ufovpn.android.R

class ChooseActivity : DarkmagicMVPAppCompatActivity<ChooseSpeedPresenter>(), ChooseCallback,
    View.OnClickListener {

    companion object {
        const val DEFAULT_FLAG = 0

        /**
         * The form the list callbacks call backgroundFlagRemoved in: set mask bits 1, 2 and 4 take
         * the defaults of keepFlag, updateSuccess and skipTimeout.
         */
        @JvmStatic
        fun markLoadedAndRefresh(activity: ChooseActivity, keepFlag: Boolean, updateSuccess: Boolean, skipTimeout: Boolean, mask: Int) {
            // Each set bit replaces one argument. For example, mask 5 (bits 1 and 4) calls
            // backgroundFlagRemoved(true, updateSuccess, false), and mask 0 passes all three
            // arguments through unchanged.
            activity.backgroundFlagRemoved(
                if (mask and 1 != 0) true else keepFlag,
                if (mask and 2 != 0) false else updateSuccess,
                if (mask and 4 != 0) false else skipTimeout
            )
        }
    }

    /**
     * The tree adapter runs in SHOW_EXPAND mode and is handed to the list in onCreate. onDestroy
     * clears its items and click listener.
     */
    @JvmField val adapter = TreeNodeAdapter(TreeRecyclerType.SHOW_EXPAND, this)
    /**
     * Built lazily by the first setPointerAnimating(true) and reused for later tests. onDestroy
     * cancels it.
     */
    var pointerAnimation: PointerAnimation? = null

    /**
     * Nothing shown here assigns it, so the retry handler uses a null-safe call on it.
     */
    var serverListTipView: View? = null
    /**
     * Stays null until the speed button is first pressed while connected. That press inflates it
     * from stub_speed_ad and wires its buttons once.
     */
    @JvmField var speedAdView: View? = null
    @JvmField var extraTipView: View? = null
    /**
     * Stays null until the first checkNetworkState call inflates the layout_network stub.
     */
    @JvmField var networkTipView: View? = null

    /**
     * Set from MainConfig at construction and refreshed in onResume. It decides whether city taps
     * need a subscription check and whether the ad area in the speed panel is hidden.
     */
    var isSubscribed: Boolean = false
    /**
     * Once true, startSpeedTest ignores further non-forced calls. Both startSpeedTest and
     * backgroundFlagRemoved set it.
     */
    var isSpeedTesting = false
    /**
     * Set by sortServers to block overlapping sorts. It is cleared here only on the early-return
     * path, and onCreate resets it.
     */
    @JvmField var isRefreshing = false
    /**
     * Read from the launching intent's "force_speed" extra, with false as the default.
     */
    var forceSpeed = false
    /**
     * Holds the last order asked for. true matches the view_top action, so a first view_top tap is
     * a no-op unless the sort is forced.
     */
    var sortDefault = true
    @Volatile
    var speedTestCounter = AtomicInteger(0)
    /**
     * Created on the first findViewCached call and filled one id at a time.
     */
    private var viewCache: HashMap<Int, View>? = null

    val cityActionHandler = CityActionHandler(this)

    /**
     * Carries the activity into the UiActionLambda that the watch button of the no-time dialog
     * runs.
     */
    class CloseAction(val host: ChooseActivity)

    /**
     * Routes a tapped city to the right dialog or screen, based on the city's flags and its tag
     * string.
     */
    inner class CityActionHandler(val activity: ChooseActivity) {
        fun onCityClick(keyPrefix: String, cityMode: ContinentMode.CountryMode.CityMode) {
            val mode = cityMode.tag
            val resultCallback = ConnectCityResult(this, cityMode)
            val controller = SwitchCityDialog(this, cityMode, mode, resultCallback)
            // Branch order matters. A smart city always gets showSwitchDialog(true), even for
            // non-subscribers. A subscriber then gets showSwitchDialog(false) for any tag, before
            // the "free" and "limit" checks are reached.
            when {
                cityMode.isSmart -> controller.showSwitchDialog(true)
                isSubscribed -> controller.showSwitchDialog(false)
                mode == "free" -> controller.showSwitchDialog(false)
                mode == "limit" -> {
                    // When incentives are off, a "limit" city sends the user straight to the
                    // purchase screen with no dialog.
                    if (!incentiveEnabled) {
                        startActivity(Intent(this@ChooseActivity, PurchaseActivity::class.java))
                    } else {
                        when {
                            // Any remaining time above zero lets the user switch. At zero or
                            // below, the watch-video offer is shown instead.
                            AppPrefs.getInstance().getRemainingTime() > 0 -> controller.showSwitchDialog(false)
                            else -> {
                                val activity = this@ChooseActivity
                                val watchAction = UiActionLambda(8, CloseAction(activity))
                                // The ref starts out empty and is filled after build(). The click
                                // listeners are created before the dialog exists, and they reach
                                // the dialog later through this shared ref.
                                val dialogRef = Ref.ObjectRef<CustomDialog?>()
                                dialogRef.element = null
                                val builder = CustomDialog.Builder(activity)
                                builder.setLayout(R.layout.layout_dialog_to_watch)
                                builder.setDefaultWidth()
                                builder.setClickListener(R.id.img_dialog_watch_close, DismissDialogClick(dialogRef))
                                builder.setClickListener(R.id.btn_alert_watch, ClickDismissListener(0, watchAction, dialogRef as Ref.ObjectRef<Dialog>))
                                builder.setClickListener(R.id.btn_alert_purchase, ClickDismissListener(1, activity, dialogRef as Ref.ObjectRef<Dialog>))
                                val dialog = builder.build()
                                dialogRef.element = dialog
                                dialog.show()
                                EventTracker.getInstance().logEvent("notime_video_0_show")
                            }
                        }
                    }
                }
                else -> {
                    // Any tag other than "free" or "limit" opens the subscription dialog, provided
                    // the city is not smart and the user is not subscribed.
                    val activity = this@ChooseActivity
                    val dialogRef = Ref.ObjectRef<CustomDialog?>()
                    dialogRef.element = null
                    val builder = CustomDialog.Builder(activity)
                    builder.setLayout(R.layout.dialog_subscription)
                    builder.setDefaultWidth()
                    // Hidden on the builder's view before build(), so the group never appears in
                    // this dialog.
                    builder.view.findViewById<View>(R.id.group_get_all_server).visibility = View.GONE
                    builder.setClickListener(R.id.btn_subscription_free_trial, OpenPurchaseClick(activity, dialogRef))
                    builder.setClickListener(R.id.btn_subscription_show_all, DismissDialogListener(0, dialogRef))
                    builder.setClickListener(R.id.img_dialog_close, DismissDialogListener(1, dialogRef))
                    val dialog = builder.build()
                    dialogRef.element = dialog
                    dialog.show()
                }
            }
        }
    }

    init {
        // Runs at construction, before onCreate, so the first setCurrentPro call already has the
        // pro status.
        isSubscribed = MainConfig.getInstance().isPro()
        sortDefault = true
    }

    override fun createPresenter(): ChooseSpeedPresenter {
        return ChooseSpeedPresenter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Defaults to false when the launching intent has no "force_speed" extra.
        forceSpeed = intent.getBooleanExtra("force_speed", false)
        isRefreshing = false

        (findViewCached(R.id.title_bar_bg) as ImageView).run {
            setBackgroundColor(ColorUtils.getColor(this@ChooseActivity, R.color.gray_title_bar))
        }
        (findViewCached(R.id.tv_bar_title) as TextView).run {
            text = getString(R.string.choose_location)
        }

        findViewCached(R.id.view_back).setOnClickListener(this)
        (findViewCached(R.id.title_bar_bg) as ImageView).setOnClickListener(this)

        findViewById<WrapRecyclerView>(R.id.rvContent).run {
            layoutManager = LinearLayoutManager(this@ChooseActivity)
            itemAnimator = DefaultItemAnimator()
            adapter = this@ChooseActivity.adapter
        }

        adapter.setOnItemClickListener(CityItemClickListener(this))
        // The speed and sort buttons start disabled. startSpeedTest disables them too.
        setSpeedButtonsEnabled(false)
        (findViewCached(R.id.img_click_speed) as ImageView).setOnClickListener(this)
        (findViewCached(R.id.img_click_sort) as ImageView).setOnClickListener(this)

        findViewCached(R.id.view_top).setOnClickListener(this)
        findViewCached(R.id.view_bottom).setOnClickListener(this)

        (findViewCached(R.id.img_testing_stop) as ImageView).setOnClickListener(this)
        (findViewCached(R.id.progress_bar) as ContentLoadingProgressBar).show()

        (findViewCached(R.id.layout_loading) as RelativeLayout).visibility = View.VISIBLE
        (findViewCached(R.id.progress_bar) as ProgressBar).run {
            // Tints the indeterminate spinner with the progress_bar color, using MULTIPLY mode.
            indeterminateDrawable.setColorFilter(
                ContextCompat.getColor(this@ChooseActivity, R.color.progress_bar),
                PorterDuff.Mode.MULTIPLY
            )
        }

        (findViewCached(R.id.premium_bg) as ImageView).setOnClickListener(this)

        // Passes the subscription state to the presenter once all views and listeners are set up,
        // while the loading layout is showing.
        runOnPresenter {
            setCurrentPro(isSubscribed)
        }

        // Asks AdCache to load the MAIN_BACK_AD placement with the application context and no
        // listener.
        AdCache.loadAd(CalbeVex.getAppContext(), AdPosition.MAIN_BACK_AD, null)
        EventTracker.getInstance().logEvent("choose_show")
    }

    /**
     * Evaluated once, when the activity is constructed. With incentive_enable true and
     * inc_mode_num 3, the result is true only after more than 3 days since first use, so 5 days
     * gives true and 3 gives false. Any value of 0 or less, including the default -1, gives true.
     * incentive_enable false always gives false.
     */
    val incentiveEnabled: Boolean = VideoConfig.getInstance().run {
        val enable = getBoolean("incentive_enable", true)
        var shouldShow = false
        if (enable) {
            val modeNum = getInt("inc_mode_num", -1)
            shouldShow = if (modeNum > 0) {
                UsagePrefs.getInstance().getDaysSinceFirstUse() > modeNum
            } else {
                true
            }
        }
        enable && shouldShow
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_choose
    }

    fun runOnPresenter(block: ChooseSpeedPresenter.() -> Unit) {
        // The safe call means the block is silently dropped when the presenter is null.
        presenter?.block()
    }

    override fun onBackPressed() {
        // Remember whether the VPN was in a settled state when leaving this screen
        SharedFlags.stateStable =
            AppState.connectionState != BaseService.State.Connecting && AppState.connectionState != BaseService.State.Stopping
        // The flag is written before the default back handling finishes the screen. It is false
        // only while the connection is Connecting or Stopping.
        super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the item list and the listener, both of which were built with this activity.
        adapter.getItemManager().setItems(null)
        adapter.setOnItemClickListener(null)
        pointerAnimation?.cancel()
        (findViewCached(R.id.img_pointer) as ImageView).clearAnimation()
    }

    override fun onResume() {
        super.onResume()
        // Re-read on every resume, so a purchase made on another screen takes effect here when the
        // user returns.
        val pro = MainConfig.getInstance().isPro()

        (findViewCached(R.id.group_all_server) as Group).run {
            visibility = if (pro) View.GONE else View.VISIBLE
        }

        // The presenter is updated only when the status changed. For example, a user who returns
        // as pro after starting as non-pro triggers setCurrentPro(true) once.
        if (pro != isSubscribed) {
            isSubscribed = pro
            runOnPresenter {
                setCurrentPro(isSubscribed)
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.view_back -> onBackPressed()

            R.id.tv_retry -> {
                // Hides the error tip and shows the loading layout, then asks the presenter to
                // reload for the current subscription state.
                serverListTipView?.visibility = View.GONE
                (findViewCached(R.id.layout_loading) as RelativeLayout).visibility = View.VISIBLE
                runOnPresenter { setCurrentPro(isSubscribed) }
            }

            R.id.img_click_speed -> {
                val callback = SpeedTestClickAction(this)
                // checkNetworkState returns true when offline, after showing the network tip, so
                // the click ends there.
                if (checkNetworkState()) return

                // While the VPN is connected, a panel offers to disconnect before testing. Its
                // confirm button is given the speed-test callback through StopVpnClickListener.
                if (AppState.isConnected) {
                    if (speedAdView == null) {
                        speedAdView = (findViewById<ViewStub>(R.id.stub_speed_ad)).inflate()
                        speedAdView!!.findViewById<TextView>(R.id.dialog_content).text =
                            getString(R.string.disconnect_refresh)
                        speedAdView!!.findViewById<TextView>(R.id.btn_i_confirm).run {
                            text = getString(R.string.ok)
                            setTextColor(ColorUtils.getColor(this@ChooseActivity, R.color.green_trial_light))
                        }
                        speedAdView!!.visibility = View.VISIBLE
                        speedAdView!!.findViewById<TextView>(R.id.btn_i_cancel)
                            .setOnClickListener(HideViewClickListener(this))
                        speedAdView!!.findViewById<TextView>(R.id.btn_i_confirm)
                            .setOnClickListener(StopVpnClickListener(this, callback))
                    }

                    // Made visible on every press, not only when it is first inflated. The ad area
                    // is then hidden for subscribers or handed to the presenter for everyone else.
                    speedAdView!!.visibility = View.VISIBLE
                    if (isSubscribed) {
                        speedAdView!!.findViewById<View>(R.id.layout_ad).visibility = View.GONE
                        speedAdView!!.findViewById<Group>(R.id.group_place).visibility = View.GONE
                    } else {
                        val adLayout = speedAdView!!.findViewById<View>(R.id.layout_ad)
                        runOnPresenter(AdDialogShower(adLayout))
                    }
                } else {
                    // Without a VPN connection, the callback's trackSpeedTestClick runs directly,
                    // with no confirmation panel.
                    callback.trackSpeedTestClick()
                }
            }

            R.id.img_click_sort -> {
                (findViewCached(R.id.layout_navigation) as ConstraintLayout).run {
                    // Toggles the sort menu. It is closed by a title bar tap and by sortServers.
                    visibility = if (visibility == View.VISIBLE) View.GONE else View.VISIBLE
                }
            }

            R.id.img_testing_stop -> {
                if (checkNetworkState()) return
                // The stop-test button does nothing when offline. Otherwise it passes
                // ResetSpeedFlagAction to the presenter.
                runOnPresenter(ResetSpeedFlagAction)
            }

            R.id.title_bar_bg -> {
                (findViewCached(R.id.layout_navigation) as ConstraintLayout).visibility = View.GONE
            }

            // view_top asks for ascending true and view_bottom for false. Neither call is forced,
            // so choosing the order already in use changes nothing.
            R.id.view_top -> sortServers(true, false)
            R.id.view_bottom -> sortServers(false, false)

            // The premium banner opens the purchase screen with no extras.
            R.id.premium_bg -> startActivity(Intent(this, PurchaseActivity::class.java))
        }
    }

    /**
     * With no argument, this enables both buttons.
     */
    fun setSpeedButtonsEnabled(enable: Boolean = true) {
        (findViewCached(R.id.img_click_speed) as ImageView).isEnabled = enable
        (findViewCached(R.id.img_click_sort) as ImageView).isEnabled = enable
    }

    fun startSpeedTest(force: Boolean = false, lastSpeeds: String? = "") {
        // A second call while a test is running is ignored unless it is forced.
        if (!force && isSpeedTesting) return

        // The flags are set and the buttons disabled before any work starts, so a repeated tap
        // during parsing is rejected.
        isSpeedTesting = true
        CityItem.isShowingSpeed = true
        setSpeedButtonsEnabled(false)

        // Shows the animated pointer and passes ResetSpeedState to the presenter. Both the forced
        // path and the no-saved-speeds path use it.
        val runAfter = {
            setPointerAnimating(true)
            runOnPresenter(ResetSpeedState(this))
        }

        when {
            // A forced call ignores lastSpeeds entirely.
            force -> runAfter()
            // The default empty string lands here, so requestSpeedTest always takes this branch.
            lastSpeeds == null || lastSpeeds.isEmpty() -> runAfter()
            else -> runOnPresenter {
                // Callback built with 3 and this activity. It receives false when nothing usable
                // was parsed and true after the speeds are applied.
                val callback = SpeedResultCallback(3, this@ChooseActivity)
                // Saved speeds are "key:ms" pairs, entries separated by ';'
                val entries = lastSpeeds.split(";")
                if (entries.isEmpty()) {
                    callback(false)
                } else {
                    val speeds = HashMap<String, Int>()
                    for (entry in entries) {
                        val parts = entry.split(":")
                        // Within one entry, parts are read as key/value pairs, so "us:120:uk:80"
                        // yields us=120 and uk=80. A key with no value after it is skipped.
                        for (index in 0..parts.size - 1 step 2) {
                            val valueIndex = index + 1
                            if (valueIndex < parts.size) {
                                val value = parts[valueIndex]
                                if (!TextUtils.isEmpty(value)) {
                                    try {
                                        // A value that is not an integer is dropped without an
                                        // error, and a key that appears twice keeps its last
                                        // value. For example, "us:120;us-ny:abc" yields only
                                        // us=120.
                                        speeds[parts[index]] = value.toInt()
                                    } catch (e: Exception) {
                                    }
                                }
                            }
                        }
                    }
                    if (speeds.isEmpty()) {
                        callback(false)
                    } else {
                        // Every country and every city gets a speed. Any key missing from the
                        // saved string gets failMs, so entries that were not saved show as failed.
                        countryModes.forEach { country ->
                            val key = countryKey(country)
                            if (speeds.containsKey(key)) {
                                country.speedMs = speeds[key]!!
                            } else {
                                country.speedMs = failMs
                            }
                            country.cityList?.forEach { city ->
                                val cityKey = cityKey(city)
                                if (speeds.containsKey(cityKey)) {
                                    city.speedMs = speeds[cityKey]!!
                                } else {
                                    city.speedMs = failMs
                                }
                            }
                        }
                        // Reports true even if only some countries or cities matched a saved key.
                        callback(true)
                    }
                }
            }
        }
    }

    /** Saved speeds from a cached result are applied through startSpeedTest. */
    fun applySpeedResult(force: Boolean, lastSpeeds: String?) = startSpeedTest(force, lastSpeeds)

    /**
     * Passes no saved speeds, so a non-forced call during a running test is ignored, and any other
     * call starts a fresh test.
     */
    fun requestSpeedTest(force: Boolean) = startSpeedTest(force)

    fun checkNetworkState(): Boolean {
        val connectivityManager =
            DarkmagicApplication.getContext().getSystemService("connectivity") as ConnectivityManager
        val activeNetworkInfo: NetworkInfo? = connectivityManager.activeNetworkInfo
        // A null activeNetworkInfo counts as disconnected.
        val connectedOrConnecting = activeNetworkInfo?.isConnectedOrConnecting ?: false
        val isDisconnected = !connectedOrConnecting

        // The stub is inflated and its texts and dismiss button are wired only once. Later calls
        // just change the tip's visibility.
        if (networkTipView == null) {
            (findViewById<ViewStub>(R.id.layout_network)).inflate()
            networkTipView = findViewById(R.id.layout_network_tip)
            findViewById<TextView>(R.id.tv_failed).text = getString(R.string.connection_failed)
            findViewById<TextView>(R.id.tv_limit).text = getString(R.string.no_network)
            findViewById<TextView>(R.id.btn_i_know).setOnClickListener(DismissClickListener(this))
        }

        networkTipView?.visibility = if (isDisconnected) View.VISIBLE else View.GONE
        // true means offline, and callers use it to abort their action.
        return isDisconnected
    }

    fun findViewCached(id: Int): View {
        if (viewCache == null) {
            viewCache = hashMapOf()
        }
        // Later lookups of the same id return the view stored on the first lookup, without calling
        // findViewById again.
        var view = viewCache!!.get(id)
        if (view == null) {
            view = findViewById<View>(id)
            // The !! throws if the id is not found in the current layout. A missing view therefore
            // fails on its first lookup, and null is never stored.
            viewCache!!.put(id, view!!)
        }
        return view
    }

    fun setPointerAnimating(startAnimation: Boolean) {
        if (!startAnimation) {
            (findViewCached(R.id.img_pointer) as ImageView).clearAnimation()
            (findViewCached(R.id.layout_ani_bar) as ConstraintLayout).visibility = View.GONE
        } else {
            (findViewCached(R.id.layout_ani_bar) as ConstraintLayout).visibility = View.VISIBLE
            // Built lazily with 1000 ms cycles that repeat forever at a constant rate. It runs
            // until the stop branch clears it or onDestroy cancels it.
            if (pointerAnimation == null) {
                pointerAnimation = PointerAnimation().apply {
                    duration = 1000
                    repeatCount = Animation.INFINITE
                    interpolator = LinearInterpolator()
                }
            }
            (findViewCached(R.id.img_pointer) as ImageView).startAnimation(pointerAnimation)
        }
    }

    fun backgroundFlagRemoved(keepFlag: Boolean = true, updateSuccess: Boolean = false, skipTimeout: Boolean = false) {
        // Sets the testing flag before posting, so startSpeedTest keeps rejecting non-forced calls
        // while the reset is pending.
        isSpeedTesting = true
        // runOnUiThread runs the reset at once when called on the main thread and posts it
        // otherwise, so list callbacks may call this from any thread.
        runOnUiThread(ResetStateRunnable(this, updateSuccess, skipTimeout))
        if (keepFlag) {
            // Results are saved through the presenter only when keepFlag is true, which
            // markLoadedAndRefresh forces when mask bit 1 is set.
            runOnPresenter(SaveSpeedResults)
        }
    }

    fun sortServers(ascending: Boolean, force: Boolean) {
        (findViewCached(R.id.layout_navigation) as ConstraintLayout).visibility = View.GONE
        if (isRefreshing) return

        isRefreshing = true
        // For example, with sortDefault true, a non-forced sortServers(true, false) clears
        // isRefreshing and returns. Calling it with force true re-sorts anyway.
        if (!force && sortDefault == ascending) {
            isRefreshing = false
            return
        }

        sortDefault = ascending
        runOnPresenter {
            val callback = ResultListCallback(this@ChooseActivity)
            // ascending picks speedRecorder and descending picks resultStore, both supplied by the
            // presenter.
            val comparator = if (ascending) speedRecorder else resultStore

            val specialCountries = mutableListOf<ContinentMode.CountryMode>()
            val belongingToMe = mutableListOf<ContinentMode.CountryMode>()
            val others = mutableListOf<ContinentMode.CountryMode>()

            // Countries are split into three groups: special ones, those whose belongType is
            // "free", and all the rest.
            countryModes.forEach { country ->
                when {
                    country.isSpecial -> specialCountries.add(country)
                    country.belongType == "free" -> belongingToMe.add(country)
                    else -> others.add(country)
                }
            }

            // Only the free group and the rest group are sorted. Special countries keep their
            // current relative order.
            belongingToMe.sortWith(comparator)
            others.sortWith(comparator)

            countryModes.clear()
            countryModes.addAll(belongingToMe)
            countryModes.addAll(others)
            // Inserting the reversed specials at index 0 keeps their order. [S1, S2] becomes S2 at
            // the front, then S1 ahead of it, giving S1, S2, free..., others....
            specialCountries.asReversed().forEach { countryModes.add(0, it) }

            // The rebuilt countryModes list is handed to ResultListCallback.
            callback(countryModes)
        }
    }
}
