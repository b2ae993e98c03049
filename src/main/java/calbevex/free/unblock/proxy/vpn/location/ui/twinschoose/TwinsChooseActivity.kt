/*
 * Shows a screen for choosing a server location, with a tree list of countries filled by
 * TwinsChoosePresenter through the TwinsChooseView callbacks. Whether the full list is shown comes
 * from the subscription state read when the activity is constructed, or else from the show_all
 * intent extra. A loading layout stays up until onLoadingComplete or showNoServer hides it. The
 * speed button hands the selected countries to SpeedActivity, whose result decides whether this
 * screen finishes. A watch dialog is shown on create, and again on resume whenever the
 * subscription state has changed since it was last read.
 */
package calbevex.free.unblock.proxy.vpn.location.ui.twinschoose

import android.app.Dialog
import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.core.widget.ContentLoadingProgressBar
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager

import com.gallarel.framework.ui.activity.DarkmagicMVPAppCompatActivity

import java.util.ArrayList

import kotlin.jvm.internal.Ref

import kotlinx.android.synthetic.main.activity_twins_choose.*

import calbevex.free.unblock.proxy.vpn.billing.BillingManager
import analytics.EventTracker
import calbevex.free.unblock.proxy.vpn.common.dialog.CommonDialog
import calbevex.free.unblock.proxy.vpn.data.config.ConfigManager
import calbevex.free.unblock.proxy.vpn.data.config.RemoteConfig
import calbevex.free.unblock.proxy.vpn.home.view.WrapRecyclerView
import calbevex.free.unblock.proxy.vpn.location.item.CityItem
import calbevex.free.unblock.proxy.vpn.location.item.ContinentMode
import calbevex.free.unblock.proxy.vpn.location.ui.speed.SpeedActivity
import calbevex.free.unblock.proxy.vpn.location.view.treerecyclerview.adpater.TreeRecyclerAdapter
import calbevex.free.unblock.proxy.vpn.location.view.treerecyclerview.adpater.TreeRecyclerType

import unnamed.ActivityAction
import unnamed.DialogActionListener
import unnamed.DialogClickListener
import unnamed.ItemClickAction

import wifisecurity.ufovpn.android.R

/**
 * The activity is its own click listener; onClick routes the back, premium and speed views by id.
 */
class TwinsChooseActivity : DarkmagicMVPAppCompatActivity<TwinsChoosePresenter>(), TwinsChooseView, View.OnClickListener {

    private lateinit var layoutLoading: View
    private lateinit var progressBar: ContentLoadingProgressBar
    private lateinit var speedTestBtn: ImageView
    private lateinit var mGroup: Group
    private val showAllKey = "show_all"
    /**
     * Read once at construction; onResume compares against it to detect a change in subscription.
     */
    private var isSubscribed = BillingManager.getInstance().isSubscribed()
    /**
     * Subscribers start in show-all mode; for everyone else onCreate may still turn it on from the
     * intent extra.
     */
    private var showAll = isSubscribed
    private var speedEnabled = ConfigManager.getInstance().isSpeedEnabled()
    /**
     * Built in a field initializer, so it exists before onCreate attaches it to the RecyclerView.
     */
    private val treeAdapter =
            TreeRecyclerAdapter(TreeRecyclerType.SHOW_EXPAND, this)


    private var noServerLayout: View? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_twins_choose
    }


    private val eventHandler = EventHandler(this)

    private fun finishWithResult() {
        setResult(4)
        finish()
    }


    override fun createPresenter(): TwinsChoosePresenter {
        return TwinsChoosePresenter(this)
    }


    interface ActionListener {
    }


    /**
     * Starts a fresh instance with show_all set and finishes this one. A non-subscriber then comes
     * back with showAll true, so the group is hidden and the title reads all_server.
     */
    fun restartActivity() {
        val intent = Intent(this@TwinsChooseActivity, TwinsChooseActivity::class.java)
        intent.putExtra(showAllKey, true)
        startActivity(intent)
        finish()
    }

    fun showWatchDialog(callback: () -> Unit) {
        // The listeners are given the ObjectRef rather than the dialog, because the dialog does
        // not exist until build() returns; ref.element is filled in afterwards.
        val ref = Ref.ObjectRef<Dialog>()
        ref.element = null
        ref.element = CommonDialog.Builder(this)
                .setContentView(R.layout.layout_dialog_to_watch)
                .setDefaultStyle()
                .setOnClickListener(R.id.img_dialog_watch_close, DialogClickListener(8, ref))
                .setOnClickListener(R.id.btn_alert_watch, DialogActionListener(3, callback, ref))
                .setOnClickListener(R.id.btn_alert_purchase, DialogActionListener(4, this, ref))
                .build()
        ref.element?.show()

        EventTracker.getInstance().logEvent("notime_video_0_show")
    }


    /**
     * Applies the list only in show-all mode and returns whether it was applied. With showAll
     * false it returns false and the adapter keeps its current data.
     */
    override fun refreshCountryList(countries: List<ContinentMode.CountryMode>): Boolean {
        val allowShow = !showAll
        if (allowShow)
            return false
        val list = countries.toTreeNodes(null)
        treeAdapter.getDataSource()?.setData(list)
        return true
    }

    /**
     * Unlike refreshCountryList, this replaces the adapter data whatever the mode.
     */
    override fun setCountryList(countries: List<ContinentMode.CountryMode>) {
        val list = countries.toTreeNodes(null)
        treeAdapter.getDataSource()?.setData(list)
    }

    override fun onLoadingComplete() {
        layoutLoading.visibility = View.GONE

        // The speed button's visibility comes from the remote config flag speed_btn_show, which is
        // hidden if the key is absent.
        var showSpeedButton = RemoteConfig.getInstance().getBoolean("speed_btn_show", false)
        setSpeedButtonVisible(showSpeedButton)
    }

    fun setSpeedButtonVisible(visible: Boolean) {
        speedTestBtn.visibility = let {
            if (visible) View.VISIBLE else View.GONE
        }
    }

    override fun showNoServer() {
        // The views are looked up and filled only on the first call; later calls just make the
        // cached layout visible again.
        if (noServerLayout == null) {
            noServerLayout = findViewById<View>(R.id.layout_no_server) as View
            val text1 = noServerLayout!!.findViewById<View>(R.id.tv_tip) as TextView
            val text2 = noServerLayout!!.findViewById<View>(R.id.tv_retry) as TextView
            text1.text = getString(R.string.no_server_tip)
            text2.text = Html.fromHtml(getString(R.string.server_refresh))
            text2.setOnClickListener(RetryClickListener(this))
        }
        noServerLayout!!.visibility = View.VISIBLE

        // Hiding the loading layout and the speed button leaves the empty-state layout as the only
        // content.
        layoutLoading.visibility = View.GONE
        setSpeedButtonVisible(false)
    }


    /**
     * showFreeTrial controls the visibility of the get-all-server group inside the dialog; callers
     * that omit it get false.
     */
    fun showSubscriptionDialog(showFreeTrial: Boolean = false) {
        val ref = Ref.ObjectRef<Dialog>()
        ref.element = null
        ref.element = CommonDialog.Builder(this)
                .setContentView(R.layout.layout_dialog_subscription)
                .setDefaultStyle()
                .setVisible(R.id.group_get_all_server, showFreeTrial)
                .setOnClickListener(R.id.btn_subscription_free_trial, DialogClickListener(9, this))
                .setOnClickListener(R.id.btn_subscription_show_all, DialogClickListener(10, this))
                .setOnClickListener(R.id.img_dialog_close, DialogClickListener(11, ref))
                .build()
        ref.element.show()
    }


    /**
     * Only results from the SpeedActivity launch are handled. Result 1 forwards the returned data
     * upward and finishes; result 3 finishes with result 4, as finishWithResult does. Any other
     * result code leaves this screen open.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 4 is the request code used when starting SpeedActivity
        if(requestCode == 4){
            if(resultCode == 1){
                setResult(1, data)
                finish()
            }
            else if (resultCode == 3){
                setResult(4)
                finish()
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id){
            R.id.view_back ->{
                finish()
            }
            R.id.premium_bg ->{
                restartActivity()
            }
            R.id.img_click_speed ->{
                // Only the countries chosen by SpeedCountrySelector are passed to the speed
                // screen; a null selection does nothing.
                val items = selectCountries(SpeedCountrySelector)
                items?.let {
                    var list : ArrayList<ContinentMode.CountryMode>? = null
                    try{
                        // If copyList does not produce an ArrayList, the cast throws, list stays
                        // null and SpeedActivity is not started.
                        list = items.copyList() as ArrayList<ContinentMode.CountryMode>
                    }catch (e : java.lang.Exception){
                        e.printStackTrace()
                    }
                    list?.let {
                        // The countries are put into SpeedActivity's store before the launch,
                        // because the intent itself carries no extras.
                        SpeedActivity.store.setCountries(it)
                        val intent = Intent(this@TwinsChooseActivity, SpeedActivity::class.java)
                        // Request code 4 is the one onActivityResult checks.
                        startActivityForResult(intent, 4)
                    }

                }

            }
        }
    }



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A subscriber's showAll is already true. Otherwise the extra decides, and it defaults to
        // false when the intent has none.
        if(!showAll) {
            showAll = intent.getBooleanExtra(showAllKey, false)
        }
        CityItem.track("chooseIncentive")

        view_back.setOnClickListener(this)

        val recyclerView = findViewById<View>(R.id.rvContent) as WrapRecyclerView

        recyclerView.setLayoutManager(LinearLayoutManager(context))

        recyclerView.itemAnimator = DefaultItemAnimator()
        recyclerView.adapter = treeAdapter
        treeAdapter.setOnItemClickListener(ItemClickAction(2, this))

        speedTestBtn = findViewById<View>(R.id.img_click_speed) as ImageView
        speedTestBtn.setOnClickListener(this)
        layoutLoading = findViewById<View>(R.id.layout_loading) as View
        progressBar = findViewById<View>(R.id.progress_bar) as ContentLoadingProgressBar
        // Loading stays visible until onLoadingComplete or showNoServer hides it.
        progressBar.show()
        layoutLoading.visibility = View.VISIBLE

        progressBar.indeterminateDrawable.setColorFilter(ContextCompat.getColor(this, R.color.progress_bar), PorterDuff.Mode.MULTIPLY)

        mGroup = findViewById<View>(R.id.group_all_server) as Group
        val premiumBG = findViewById<View>(R.id.premium_bg) as ImageView
        premiumBG.setOnClickListener(this)
        // The group and the title follow showAll. Example: a non-subscriber opened without the
        // extra sees the group and choose_location; after restartActivity they see all_server with
        // the group hidden.
        if (showAll) {
            mGroup.visibility = View.GONE
            tv_bar_title.text = getString(R.string.all_server)
        } else {
            mGroup.visibility = View.VISIBLE
            tv_bar_title.text = getString(R.string.choose_location)
        }
        showWatchDialog(ActivityAction(0, this))
    }

    override fun onResume() {
        super.onResume()
        CityItem.track("chooseIncentive")
        val isSub = BillingManager.getInstance().isSubscribed()
        // On the first resume this compares with the value read at construction, so the dialog is
        // shown again only if the subscription state actually differs. The cache is updated first,
        // so each change is acted on only once.
        if (isSub != isSubscribed) {
            isSubscribed = isSub
            mGroup.visibility = if (isSub) View.GONE else View.VISIBLE
            showWatchDialog(ActivityAction(2, this))
        }
    }
}
