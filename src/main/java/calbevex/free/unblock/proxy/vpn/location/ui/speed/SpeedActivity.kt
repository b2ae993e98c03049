/*
 * Runs a speed/ping test screen: it shows a tree list of countries, lets the user sort it by
 * location or by latency, and starts, stops, restores or retries the test through actions sent to
 * SpeedPresenter. The country list lives in the ResultStore companion, so it outlives a single
 * activity instance; onCreate either renders it at once or shows a loading layout and sends
 * TestEvent.START. onCountryListLoaded then renders the list and either starts a fresh test or
 * restores saved results. The ranked and testing fields tie refreshList, updateRefreshState and
 * the two header-state methods together. Network checks gate every action that talks to the
 * network.
 */
package calbevex.free.unblock.proxy.vpn.location.ui.speed

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.net.ConnectivityManager
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.view.ViewStub
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.core.widget.ContentLoadingProgressBar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import b.y.ga

import com.gallarel.framework.DarkmagicApplication
import com.gallarel.framework.ui.activity.DarkmagicMVPAppCompatActivity

import java.util.concurrent.atomic.AtomicInteger

import app.vpn.client.common.core.data.prefs.PreferenceStore
import analytics.EventTracker
import app.vpn.client.common.core.ui.main.speed.DialogCallback
import app.vpn.client.common.core.ui.main.speed.RestoreResultAction
import app.vpn.client.common.core.ui.main.speed.ShowRankingAction
import app.vpn.client.common.core.ui.main.speed.SpeedPresenter
import app.vpn.client.common.core.ui.main.speed.SpeedView
import app.vpn.client.common.core.ui.main.speed.StartTestAction
import app.vpn.client.common.core.ui.widget.PointerRotateAnimation
import app.vpn.client.common.core.ui.widget.tree.adapter.TreeRecyclerAdapter
import app.vpn.client.common.core.ui.widget.tree.view.TreeView

import common.ui.dialog.factory.DialogFactory

import calbevex.free.unblock.proxy.vpn.location.item.CityItem
import calbevex.free.unblock.proxy.vpn.location.item.ContinentMode
import calbevex.free.unblock.proxy.vpn.location.view.treerecyclerview.adpater.TreeRecyclerType

import events.TestEvent

import wifisecurity.ufovpn.android.R

class SpeedActivity : DarkmagicMVPAppCompatActivity<SpeedPresenter>(), SpeedView,
    View.OnClickListener {

    private lateinit var imgPointer: ImageView
    private lateinit var imgStop: ImageView
    private lateinit var groupBottom: Group

    /**
     * Created on the first running refresh and reused after that; onDestroy cancels it.
     */
    private var pointerAnimation: PointerRotateAnimation? = null

    private var layoutNoServer: View? = null
    private var layoutNetworkTip: View? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_test_speed
    }

    override fun createPresenter(): SpeedPresenter {
        return SpeedPresenter(this)
    }

    /**
     * Locks the sort headers and starts the pointer animation before the presenter is asked to run
     * the test.
     */
    private fun startTest() {
        updateRefreshState(true)
        sendAction(StartTestAction(this))
    }

    /**
     * Rebuilds the tree from countryModes sorted by location (ranked = true) or by latency
     * (false). The testing flag makes a nested call while a rebuild is in progress return at once.
     */
    fun refreshList(ranked: Boolean) {
        if (testing) {
            return
        }
        testing = true

        this@SpeedActivity.ranked = ranked

        sendAction(ShowRankingAction(ranked))

        // Marks only the first non-special country as first; later non-special ones are cleared
        // and special ones are left as they are. For example, [special, A, B] gives A true and B
        // false.
        val size = countryModes.size
        var first = false
        for (i in 0 until size) {
            val countryMode = countryModes[i]
            if (!countryMode.isSpecial) {
                if (!first) {
                    countryMode.isFirstPos = true
                    first = true
                } else {
                    countryMode.isFirstPos = false
                }
            }
        }

        countryModes.let {
            val treeNodes = e.c.b.a_2.a(it, null)
            treeAdapter.setOnItemClickListener(itemClickListener)
            treeAdapter.getItemManager().replaceAllItem(treeNodes)
        }
        testing = false

        // The active sort header turns green and becomes unclickable, and the other header is set
        // to "reset" so it can be tapped to switch the sort.
        updateLocationState(if (ranked) "ranked" else "reset")
        updateLatencyState(if (ranked) "reset" else "ranked")
    }

    /**
     * Returns true when there is no active or connecting network, so callers go ahead only on
     * false. A null activeNetworkInfo counts as disconnected. The tip's ViewStub is inflated once;
     * after that, its button re-runs this check, which hides the tip once a connection is back.
     */
    fun refreshNetworkTip(): Boolean {
        val connectivityManager =
            DarkmagicApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = connectivityManager.activeNetworkInfo
        val connected = networkInfo?.isConnectedOrConnecting ?: false
        val visible = !connected
        if (layoutNetworkTip == null) {
            findViewById<ViewStub>(R.id.layout_network).inflate()
            layoutNetworkTip = findViewById(R.id.layout_network_tip)
            findViewById<TextView>(R.id.tv_failed).text = getString(R.string.connection_failed)
            findViewById<TextView>(R.id.tv_limit).text = getString(R.string.no_network)
            findViewById<View>(R.id.btn_i_know).setOnClickListener { refreshNetworkTip() }
        }
        layoutNetworkTip?.visibility = if (visible) View.VISIBLE else View.GONE
        return !connected
    }

    /**
     * Counts results under the activity lock and refreshes the adapter on every fifth one. Results
     * 1 to 4 only raise the counter; the fifth sets it back to 0 and calls the refresh.
     */
    override fun onPingResult(domain: String, name: String, delay: Int) {
        synchronized(this) {
            refreshCounter.apply {
                val value = incrementAndGet()
                if (value == 5) {
                    set(0)
                    treeAdapter.c()
                }
            }
        }
    }

    // Render Ui

    fun updateLatencyState(state: String) {
        // Clickability is cleared first, so only the "reset" state leaves the header tappable; an
        // unknown state leaves it unclickable with its old look.
        tvLatency.isClickable = false
        imgLatencyIndicator.isClickable = false
        when (state) {
            "ranked" -> {
                tvLatency.setTextColor(ga.b(this, R.color.ad_stroke_color))
                imgLatencyIndicator.setImageResource(R.drawable.trigonal_green_down)
            }
            "forbidden" -> {
                tvLatency.setTextColor(Color.GRAY)
                // While the test runs, the gray arrow points right when the list is sorted by
                // location and down when it is sorted by latency, the opposite of the location
                // header.
                if (ranked) {
                    imgLatencyIndicator.setImageResource(R.drawable.trigonal_gray_right)
                } else {
                    imgLatencyIndicator.setImageResource(R.drawable.trigonal_gray_down)
                }
            }
            "reset" -> {
                tvLatency.setTextColor(ga.b(this, R.color.account_text))
                imgLatencyIndicator.setImageResource(R.drawable.trigonal_dark_right)
                tvLatency.isClickable = true
                imgLatencyIndicator.isClickable = true
            }
        }
    }

    fun updateLocationState(state: String) {
        tvLocation.isClickable = false
        imgLocationIndicator.isClickable = false
        when (state) {
            "ranked" -> {
                tvLocation.setTextColor(ga.b(this, R.color.ad_stroke_color))
                imgLocationIndicator.setImageResource(R.drawable.trigonal_green_down)
            }
            "forbidden" -> {
                tvLocation.setTextColor(Color.GRAY)
                if (ranked) {
                    imgLocationIndicator.setImageResource(R.drawable.trigonal_gray_down)
                } else {
                    imgLocationIndicator.setImageResource(R.drawable.trigonal_gray_right)
                }
            }
            "reset" -> {
                tvLocation.setTextColor(ga.b(this, R.color.account_text))
                imgLocationIndicator.setImageResource(R.drawable.trigonal_dark_right)
                tvLocation.isClickable = true
                imgLocationIndicator.isClickable = true
            }
        }
    }

    /**
     * Hides the loading layout, stores the list and renders it sorted by location. It then starts
     * a new test when no saved "speed_test_result" string exists (null or empty), or restores the
     * saved ranking otherwise. The list must be an ArrayList for the cast to succeed.
     */
    override fun onCountryListLoaded(list: List<ContinentMode.CountryMode>) {
        layoutLoading.visibility = View.GONE
        ResultStore.setCountryModes(list as ArrayList<ContinentMode.CountryMode>)

        sendAction(TestEvent.LIST_LOADED)

        // Clears the guard so that the following refreshList call is not skipped.
        testing = false
        refreshList(true)

        val ranks = PreferenceStore.getInstance().preferences.getString("speed_test_result", "")
        if (TextUtils.isEmpty(ranks)) {
            startTest()
        } else {
            sendAction(RestoreResultAction(this, ranks))
        }
    }

    /**
     * Looks up a view once and keeps it in a lazily created map. A null lookup is stored too but
     * is looked up again on the next call, because a null entry is treated as a miss.
     */
    fun getViewCached(resourceId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var v: View? = viewCache!![resourceId]
        if (v == null) {
            v = findViewById(resourceId)
            viewCache!![resourceId] = v
        }
        return v
    }

    /**
     * The no-server layout is wired only on first use; its retry text routes clicks to the
     * tv_retry branch of onClick.
     */
    override fun showNoServerView() {
        if (layoutNoServer == null) {
            layoutNoServer = findViewById(R.id.layout_no_server)
            val tvTip = layoutNoServer!!.findViewById<TextView>(R.id.tv_tip)
            val tvRetry = layoutNoServer!!.findViewById<TextView>(R.id.tv_retry)
            tvTip.text = getString(R.string.no_server_tip)
            tvRetry.text = Html.fromHtml(getString(R.string.server_refresh))
            tvRetry.setOnClickListener(this)
        }
        layoutNoServer!!.visibility = View.VISIBLE
        layoutLoading.visibility = View.GONE
    }

    // OnClickListener

    override fun onClick(v: View?) {
        val id = v?.id
        when (id) {
            R.id.id_top_bar -> {
                finish()
            }
            R.id.img_refresh -> {
                // Starts a test only when connected; otherwise the network tip is shown instead.
                if (!refreshNetworkTip()) {
                    startTest()
                }
            }
            R.id.tv_location, R.id.img_location_trigon -> {
                refreshList(true)
            }
            R.id.tv_latency, R.id.img_latency_trigon -> {
                refreshList(false)
            }
            R.id.img_stop -> {
                if (!refreshNetworkTip()) {
                    EventTracker.getInstance().logEvent("speedtest_click_stop")
                    sendAction(TestEvent.STOP)

                    // With ui left true, RESET is still sent and the controls go back to idle, but
                    // force = false skips the list rebuild.
                    resetState(force = false)
                }
            }
            R.id.tv_retry -> {
                if (!refreshNetworkTip()) {
                    // Swaps the no-server layout for the loading layout before asking the
                    // presenter to retry.
                    layoutNoServer?.visibility = View.GONE
                    layoutLoading.visibility = View.VISIBLE
                    sendAction(TestEvent.RETRY)
                }
            }
            R.id.img_speed_instruction -> {
                val infoDialog = DialogFactory.create(
                    this@SpeedActivity,
                    R.style.MyDialog,
                    getString(R.string.ping_test),
                    R.color.account_text,
                    getString(R.string.test_content), 1, true, false, getString(R.string.ok),
                    R.color.green_subscription,
                    null,
                    R.color.account_text, false
                )
                infoDialog.setDialogCallback(DialogCallback())
                infoDialog.show()
            }
        }
    }

    /**
     * True means the list is sorted by location; it also picks the arrow directions in the
     * "forbidden" state.
     */
    private var ranked = true
    private var testing = false

    /**
     * Counts ping results between adapter refreshes; onPingResult sets it back to 0 after every
     * fifth result.
     */
    @Volatile
    private var refreshCounter = AtomicInteger(0)

    private lateinit var layoutLoading: View

    private lateinit var imgRefresh: ImageView
    private val treeAdapter: TreeRecyclerAdapter =
        TreeRecyclerAdapter(TreeRecyclerType.SHOW_EXPAND, null)
    private val itemClickListener = TreeView.OnItemClickListener { node, itemView ->
        null != null
    }

    private var viewCache: HashMap<Int, View?>? = null

    private lateinit var rvCityList: RecyclerView

    // find views
    private lateinit var tvLocation: TextView
    private lateinit var tvLatency: TextView
    private lateinit var imgLocationIndicator: ImageView
    private lateinit var imgLatencyIndicator: ImageView

    /**
     * Views must be bound before onCountryListLoaded runs, because that path calls refreshList and
     * the header-state methods, which use the lateinit fields.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        CityItem.setOperation("speed")
        EventTracker.getInstance().logEvent("speedtest_show")

        val request = intent.getBooleanExtra("intent_request", false)
        // Without the intent_request extra there is nothing to load, so an empty stored list
        // closes the screen before any view is bound.
        if (!request && countryModes.size <= 0) {
            finish()
            return
        }

        findViewById<View>(R.id.id_top_bar).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_title).text = getString(R.string.speed_test)

        rvCityList = findViewById(R.id.id_recyclerview)
        rvCityList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rvCityList.adapter = treeAdapter

        imgRefresh = findViewById(R.id.img_refresh)
        val layoutBottomBar: View = findViewById(R.id.layout_bottom_bar)
        imgPointer = findViewById(R.id.img_pointer)
        imgStop = findViewById(R.id.img_stop)
        groupBottom = findViewById(R.id.group_bottom)
        imgRefresh.setOnClickListener(this)
        imgStop.setOnClickListener(this)

        tvLocation = findViewById(R.id.tv_location)
        tvLatency = findViewById(R.id.tv_latency)
        imgLocationIndicator = findViewById(R.id.img_location_trigon)
        imgLatencyIndicator = findViewById(R.id.img_latency_trigon)

        tvLocation.setOnClickListener(this)
        tvLatency.setOnClickListener(this)
        imgLocationIndicator.setOnClickListener(this)
        imgLatencyIndicator.setOnClickListener(this)

        groupBottom.visibility = View.GONE

        layoutLoading = findViewById(R.id.layout_loading)
        val progressBar = findViewById<ContentLoadingProgressBar>(R.id.progress_bar)
        progressBar.b()
        progressBar.indeterminateDrawable.setColorFilter(
            ContextCompat.getColor(this, R.color.progress_bar),
            PorterDuff.Mode.MULTIPLY
        )

        val imgSpeedInstruction =
            getViewCached(R.id.img_speed_instruction) as ImageView
        imgSpeedInstruction.setOnClickListener(this)

        // A requested launch waits behind the loading layout after sending START; otherwise the
        // stored list is rendered right away.
        if (request) {
            layoutLoading.visibility = View.VISIBLE

            sendAction(TestEvent.START)
        } else {
            onCountryListLoaded(countryModes)
        }
    }

    override fun onDestroy() {
        pointerAnimation?.cancel()
        // The check is needed because onCreate can finish before imgPointer is assigned.
        if (::imgPointer.isInitialized) {
            imgPointer.clearAnimation()
        }
        // Empties the shared list in place, so any holder of the same ArrayList passed to
        // setCountryModes sees it emptied as well.
        ResultStore.clear()
        super.onDestroy()
    }

    /**
     * Both flags default to true. The list is rebuilt, sorted by latency, only when both are true,
     * and RESET is sent whenever ui is true.
     */
    private fun resetState(ui: Boolean = true, force: Boolean = true) {
        treeAdapter.c()

        if (ui) {
            sendAction(TestEvent.RESET)
        }

        updateRefreshState(running = false)
        if (force && ui)
            refreshList(false)
    }

    override fun onResume() {
        super.onResume()
        CityItem.setOperation("speed")
    }

    /**
     * Running hides the refresh button, shows the bottom group and spins the pointer once per 1000
     * ms, forever and at a steady rate. Idle reverses this and restores the headers: when the list
     * is sorted by location, the location header stays green and the latency header becomes
     * tappable; otherwise both become tappable.
     */
    fun updateRefreshState(running: Boolean) {
        if (running) {
            updateLocationState("forbidden")
            updateLatencyState("forbidden")
            imgRefresh.visibility = View.GONE
            groupBottom.visibility = View.VISIBLE
            if (pointerAnimation == null) {
                pointerAnimation = PointerRotateAnimation()
                pointerAnimation?.duration = 1000
                pointerAnimation?.repeatCount = Animation.INFINITE
                pointerAnimation?.interpolator = LinearInterpolator()
            }
            imgPointer.startAnimation(pointerAnimation)
        } else {
            imgRefresh.visibility = View.VISIBLE
            groupBottom.visibility = View.GONE
            imgPointer.clearAnimation()

            if (ranked) {
                updateLocationState("ranked")
                updateLatencyState("reset")
            } else {
                updateLocationState("reset")
                updateLatencyState("reset")
            }
        }
    }

    /**
     * Holds the country list in a companion object, so its lifetime is that of the class and not
     * of one activity. setCountryModes stores the caller's list itself rather than a copy.
     */
    companion object ResultStore {
        private var countryModes: ArrayList<ContinentMode.CountryMode> = ArrayList()

        fun clear() {
            countryModes.clear()
        }

        fun setCountryModes(list: ArrayList<ContinentMode.CountryMode>) {
            countryModes = list
        }

        fun getCountryModes(): ArrayList<ContinentMode.CountryMode> {
            return countryModes
        }
    }
}
