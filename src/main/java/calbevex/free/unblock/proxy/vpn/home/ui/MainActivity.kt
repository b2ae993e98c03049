/*
 * Runs the home screen of a VPN client: this activity turns taps on the connect button, slide menu
 * and protocol tabs into work that is passed to its presenter through postAction. VPN state comes
 * back through onVpnStateChanged, which writes the shared VpnStatus state, moves the connect
 * button animation and sets connectActionEnabled. handleConnectClick reads that same state to
 * decide whether to stop an attempt, ask before disconnecting, or start a connection. The chosen
 * server is held in currentProfile: onCreate restores it from a comma-joined preference string,
 * and onActivityResult rewrites it after the user picks a server elsewhere. Overlays are inflated
 * from ViewStubs on first use and pushed onto viewStack, which onBackPressed unwinds;
 * findCachedView remembers view lookups in viewCache.
 */
package calbevex.free.unblock.proxy.vpn.home.ui

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.net.VpnService
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.constraintlayout.widget.Group
import androidx.drawerlayout.widget.DrawerLayout
import app.account.ui.MainConfig as AccountManager
import app.account.ui.EnterCodeDialog as AccountRefresher
import app.vpn.client.core.shared.account.AccountSync
import app.ad.nativeload.AdCache
import app.ads.flow.BannerAdPresenter
import app.lifecycle.ServerConfig as LocationUtils
import analytics.EventTracker as Analytics
import app.vpn.client.core.shared.common.dialog.CommonDialog
import app.dialog.CustomDialog
import app.vpn.client.core.shared.common.dialog.*
import app.vpn.client.core.shared.storage.prefs.*
import app.dialog.CustomDialog.Builder as DialogBuilder
import app.support.device.SupportHelper
import app.widget.LoadingOverlay as LoadingView
import app.vpn.client.core.shared.home.HomeFlags
import app.vpn.client.core.shared.home.VpnNotification
import app.home.config.HomeConfig
import app.home.actions.DialogNativeTracker as DisconnectAdAction
import app.home.actions.EmptyDrawerListener as DrawerStateListener
import app.home.actions.ConnectPresenter as MainPresenter
import app.home.actions.MainPageHost as MainView
import app.home.actions.HideViewListener as NetworkTipClickListener
import app.account.status.EmptyDialogListener as NoGoogleDialogListener
import app.home.actions.PremiumDialogListener as NoTimesDialogListener
import app.home.actions.ResetLambda as NotificationStopAction
import app.home.actions.MainConnectAction as ProfileConnectAction
import app.home.actions.ConnectStatusAction as ProfileJumpConnectAction
import app.home.actions.DialogNativeBinder as ProtocolAdAction
import app.home.actions.CancelProtocolSwitchListener as ProtocolCancelListener
import app.home.actions.DisconnectProtocolListener as ProtocolConfirmListener
import app.home.actions.AdDialogListener as RestoreDialogListener
import app.home.actions.AccountDialogListener as SignInDialogListener
import app.home.actions.ConnectButtonHighlight as SmartConnectAction
import app.home.actions.BridgeSetter as SmartJumpConnectAction
import app.home.actions.OpenUrlOrAppListener as SwitchAppClickListener
import app.home.actions.DismissClickListener as WatchDialogCloseListener
import app.home.actions.ConnectButtonListener as WinPremiumCloseListener
import app.vpn.client.core.shared.home.stack.ViewStack
import app.account.status.AccountStatusHelper as RestorePurchaseTask
import app.config2.VideoConfig as RemoteConfig
import app.vpn.client.core.shared.storage.prefs.ServerProfile
import app.config2.MainConfig as UserPrefs
import app.config2.ProfileConfig as VpnPrefs
import com.bumptech.glide.Glide
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.material.navigation.NavigationView
import com.gallarel.framework.DarkmagicApplication
import com.gallarel.framework.ui.activity.DarkmagicMVPAppCompatActivity
import com.calbevex.connect.bg.BaseService
import java.lang.ref.WeakReference
import java.util.HashMap
import java.util.Locale
import kotlin.jvm.internal.Ref
import lib.connect.vpn.state.TimeManager
import lib.connect.vpn.state.VpnStatus
import app.broadcast.IntentBroadcaster as EventBus
import app.prefs.PreferenceStore as Preferences
import app.util.FeedbackLog
import android.widget.Toast
import org.json.JSONObject
import calbevex.free.unblock.proxy.vpn.account.AccountInfoActivity
import calbevex.free.unblock.proxy.vpn.account.NewAccountActivity
import calbevex.free.unblock.proxy.vpn.ad.adenum.AdPosition
import calbevex.free.unblock.proxy.vpn.base.CalbeVex
import calbevex.free.unblock.proxy.vpn.base.view.RtlTextView
import calbevex.free.unblock.proxy.vpn.connect.StatisticFilter
import calbevex.free.unblock.proxy.vpn.connect.api.entity.UpgradeInfo
import calbevex.free.unblock.proxy.vpn.home.view.ElvesConnectButton
import calbevex.free.unblock.proxy.vpn.home.view.ElvesImage
import calbevex.free.unblock.proxy.vpn.location.ui.ChooseActivity
import calbevex.free.unblock.proxy.vpn.newpurchase.ui.PurchaseActivity
import calbevex.free.unblock.proxy.vpn.newpurchase.ui.PurchaseFullScreenTipActivity
import calbevex.free.unblock.proxy.vpn.slide.AboutActivity
import calbevex.free.unblock.proxy.vpn.slide.FeedbackActivity
import calbevex.free.unblock.proxy.vpn.slide.HelpCenterActivity
import calbevex.free.unblock.proxy.vpn.slide.InviteActivity
import calbevex.free.unblock.proxy.vpn.slide.KillSwitchActivity
import calbevex.free.unblock.proxy.vpn.slide.LanguageActivity
import calbevex.free.unblock.proxy.vpn.slide.ProtocolActivity
import unnamed.DaySignClickListener as DailyRewardClickListener
import unnamed.DismissAndRunListener as DialogActionListener
import unnamed.DisconnectTipClickListener as DisconnectClickListener
import unnamed.MainActivityLambda as ProNoTimeCallback
import unnamed.ProtocolActions
import unnamed.ServiceActionLambda
import unnamed.ServiceStateUpdater
import unnamed.ConnectionReportLambda
import unnamed.ShareActionLambda as SlideActions
import unnamed.DownloadClickListener as UpgradeClickListener
import unnamed.PurchaseDialogListener as WatchDialogClickListener
import wifisecurity.ufovpn.android.R

/**
 * Home screen: connect button, server selection, slide menu and the overlay dialogs
 * shown above them.
 *
 * - findCachedView(id) lazily caches findViewById results.
 * - viewStack keeps the overlay views in the order they were shown; onBackPressed
 *   dismisses the top visible overlay first.
 */
class MainActivity : DarkmagicMVPAppCompatActivity<MainPresenter>(), MainView, View.OnClickListener {

    /**
     * Passes this activity, which implements MainView, into the presenter's constructor.
     */
    override fun createPresenter(): MainPresenter = MainPresenter(this)

    override fun getLayoutId(): Int = R.layout.activity_main

    // -------------------------------------------------------------------------
    // State
    // -------------------------------------------------------------------------

    lateinit var btnConnect: ElvesConnectButton
    /**
     * Both are found inside btnConnect during onCreate. updateServerFlag writes to them, so it
     * must not run before onCreate has assigned them.
     */
    lateinit var tvLocation: TextView
    lateinit var imgFlag: ImageView
    /**
     * Assigned in onCreate. onResume reaches the same view through
     * findCachedView(R.id.item_go_premium) when it toggles its visibility.
     */
    var goPremiumItem: View? = null
    /**
     * Assigned only when the win-premium tip is first inflated in onClick. Reading it earlier
     * throws. dismissWinPremiumTip reads it, and the btn_watch button that calls that method gets
     * its listener in the same inflation step.
     */
    lateinit var checkBox: CheckBox
    var forbiddenView: View? = null
    /**
     * Inflated the first time isNetworkDisconnected runs. After that it is only shown or hidden.
     */
    @JvmField var networkTipView: View? = null
    /**
     * Inflated the first time showUpgradeDialog runs. onBackPressed checks whether it is visible
     * when forceUpgrade is set.
     */
    @JvmField var upgradeView: View? = null
    /**
     * Created the first time setAdDialogVisible(true) runs. It stays null until then, so the hide
     * branch uses a safe call.
     */
    var adDialogView: View? = null
    /**
     * dismissRewardDialog hides this only when it exists and is visible, because it may never have
     * been created.
     */
    var rewardResultView: View? = null
    var winPremiumTipView: View? = null
    /**
     * Confirmation panels for disconnecting and for switching protocol while connected. Each is
     * inflated from its stub once and then shown again as needed.
     */
    @JvmField var disconnectView: View? = null
    @JvmField var protocolView: View? = null
    /**
     * Loading overlay placed on root_view. It is created on the first restore request, from the
     * menu item or the restore intent action in onResume, and reused after that.
     */
    var restoreHelper: LoadingView? = null

    // Set while the "switch app" notice is shown; back press is ignored then.
    var switchAppShown = false
    /**
     * Taken from the most recent UpgradeInfo. When true, the upgrade panel has no cancel button,
     * is not pushed onto viewStack, and onBackPressed will not leave the screen while that panel
     * is visible.
     */
    var forceUpgrade = false
    /**
     * Compared in the reward_dialog_get_more branch of onClick with the key "server_locationId".
     * While it is null, that click is always logged.
     */
    var rewardServerKey: String? = null
    @JvmField var pendingView: View? = null
    /**
     * onDestroy cancels it, so a countdown that is still running stops ticking once the activity
     * is torn down.
     */
    @JvmField var countDownTimer: CountDownTimer? = null
    /**
     * Wall-clock time of the first Connecting or Stopping callback in a transition. Zero means no
     * transition is in progress, so repeated Connecting callbacks keep the earliest time.
     * Connected and Stopped reset it to zero.
     */
    var connectStartTime = 0L
    /**
     * A null lookup result is stored like any other, but it reads back as a miss. So an id missing
     * from the layout is searched again on every call.
     */
    var viewCache: HashMap<Int, View?>? = null

    // False while the VPN is stopping, so connect clicks are ignored.
    var connectActionEnabled = true
    /**
     * Read once when the activity is constructed and refreshed from AccountManager in onResume. Ad
     * panels, server tags, the result screen and the no-time checks all branch on it.
     */
    @JvmField var isPremium: Boolean = AccountManager.getInstance().isPro()
    /**
     * Gates the daily reward dialog, the win-premium entry and the out-of-time dialog for "limit"
     * servers. It is computed in init and recomputed by the same rule on every onResume.
     */
    var incentiveEnabled: Boolean

    /**
     * The remote flag incentive_enable, which defaults to true, must be on. If inc_mode_num is
     * positive, the user must also have more active days than that number.
     */
    init {
        val config: Preferences = RemoteConfig.getInstance()
        val enable = config.getBoolean("incentive_enable", true)
        var enabled = false
        if (enable) {
            val modeNum = config.getInt("inc_mode_num", -1)
            // The test reduces to modeNum > 0. Example: inc_mode_num 3 with 4 active days gives
            // true, with 3 active days gives false. A value of -1 or 0 skips the day check and
            // gives true.
            val afterMode = if (modeNum != 0 && modeNum > 0) {
                HomeConfig.getInstance().getActiveDays() > modeNum
            } else {
                true
            }
            enabled = enable && afterMode
        }
        incentiveEnabled = enabled
    }

    /**
     * Overlays are pushed when shown. Views hidden some other way can stay in the stack;
     * onBackPressed discards them when it reaches them.
     */
    val viewStack: ViewStack = ViewStack()
    /**
     * Replaced by resetSmartProfile and changed in place by onActivityResult. A profile counts as
     * concrete only when server and locationId are both set and isSmart is false.
     */
    var currentProfile: ServerProfile = ServerProfile()
    /**
     * Starts empty, so the first switchProtocol call from onResume always runs. It holds one of
     * the tab tags set in onCreate: "mode_auto", "A", "B", "C" or "D".
     */
    var currentProtocol: String = ""

    /**
     * Handles the account-tip broadcast that onCreate registers. Premium users post
     * ServiceStateUpdater.instance. A nonzero keyTip posts instanceAlt. Otherwise the daily reward
     * dialog may be shown once; if it is, nothing else is posted, and if not, instanceAltTwo is
     * posted.
     */
    private fun onReceive(context: Context, intent: Intent) {
        val action = intent.action
        if (action != null && action == "com.darkmagic.android.framework.message.event.ACTION_tip_account") {
            if (isPremium) {
                postAction(ServiceStateUpdater.instance)
            } else if (intent.getIntExtra("keyTip", 0) != 0) {
                postAction(ServiceStateUpdater.instanceAlt)
            } else {
                val prefs: Preferences = UserPrefs.getInstance()
                // isNetworkDisconnected also shows or hides the network tip, so evaluating it here
                // can make that tip appear.
                if (incentiveEnabled && !isNetworkDisconnected() && !prefs.getBoolean("gift_everyday", false)) {
                    if (HomeConfig.getInstance().getActiveDays() > 1) {
                        // gift_everyday is set before the dialog opens. Because of that, neither
                        // this path nor the one in onCreate shows the dialog again while the key
                        // stays true.
                        prefs.prefs.edit().putBoolean("gift_everyday", true).apply()
                        showDailyRewardDialog()
                        return
                    }
                }
                postAction(ServiceStateUpdater.instanceAltTwo)
            }
        }
    }

    /**
     * Does nothing unless prepareVpn reports that VPN consent is already granted and
     * connectActionEnabled is true. When consent is missing, prepareVpn opens the system prompt
     * with request code 1, and a result of -1 calls this method again with the default "direct".
     * The value of from is stored in MainPresenter.connectMode only on the path for a concrete
     * profile.
     */
    fun handleConnectClick(from: String = "direct") {
        if (prepareVpn() && connectActionEnabled) {
            // Only Idle and Stopped fall through to the connect code below.
            when (VpnStatus.state) {
                // Connecting: stop the attempt
                BaseService.State.Connecting -> {
                    // getAndSet(true) lets only one tap start the stop; a second tap finds the
                    // flag already true and returns. The flag goes back to false in
                    // onVpnStateChanged(Stopped). Offline taps return before the flag is touched.
                    if (isNetworkDisconnected() || VpnStatus.stopping.getAndSet(true)) {
                        return
                    }
                    // Moves the UI into Stopping right away. This updates VpnStatus, turns connect
                    // clicks off and plays the disconnecting animation.
                    onVpnStateChanged(BaseService.State.Stopping, false, false)
                    return
                }
                // Connected: ask before disconnecting
                BaseService.State.Connected -> {
                    // The stub is inflated once. The listeners are bound at that point:
                    // DisconnectClickListener 0 goes on the cancel button and 1 on the confirm
                    // button. Later taps just show the stored panel again.
                    if (disconnectView == null) {
                        val view = (findViewById<View>(R.id.stub_disconnect_ad) as ViewStub).inflate()
                        disconnectView = view
                        (disconnectView!!.findViewById<View>(R.id.dialog_content) as TextView).text =
                            getString(R.string.disconnect_confirm)
                        disconnectView!!.visibility = View.VISIBLE
                        (disconnectView!!.findViewById<View>(R.id.btn_i_cancel) as TextView)
                            .setOnClickListener(DisconnectClickListener(0, this))
                        (disconnectView!!.findViewById<View>(R.id.btn_i_confirm) as TextView)
                            .setOnClickListener(DisconnectClickListener(1, this))
                    }
                    disconnectView!!.visibility = View.VISIBLE
                    // Premium users get the panel with no ad area. Free users have a native ad
                    // bound into layout_ad by a posted DisconnectAdAction.
                    if (isPremium) {
                        (disconnectView!!.findViewById<View>(R.id.layout_ad) as View).visibility = View.GONE
                        (disconnectView!!.findViewById<View>(R.id.group_place) as Group).visibility = View.GONE
                    } else {
                        val adLayout = disconnectView!!.findViewById<View>(R.id.layout_ad) as View
                        postAction(DisconnectAdAction(adLayout))
                    }
                    Analytics.getInstance().logEvent("disconnected_tip_show")
                    return
                }
                // Initial state or Stopped: connect
                BaseService.State.Idle, BaseService.State.Stopped -> {
                }
                else -> return
            }
            // When offline, the network tip is shown and the click is dropped without any further
            // message.
            if (!isNetworkDisconnected()) {
                val profile = currentProfile
                // The out-of-time check covers only a concrete profile for a free user whose
                // country is not "FREE", with incentives on and serverTag "limit". With zero
                // seconds left, a dialog offers to add time (callback 0) or connect to a free
                // server (callback 1), and no connection is started.
                if (profile.server != null && profile.locationId != null && !profile.isSmart) {
                    var handled = false
                    if (!isPremium && profile.countryCode != "FREE" && incentiveEnabled &&
                        currentProfile.serverTag == "limit"
                    ) {
                        if (TimeManager.getInstance().getRemainingSeconds() <= 0) {
                            val onAddTime = ProNoTimeCallback(0, this)
                            val onConnectFree = ProNoTimeCallback(1, this)
                            // The dialog is built only while the activity is alive. handled is set
                            // either way, so an out-of-time free user never connects from this
                            // tap.
                            if (!isFinishing && !isDestroyed) {
                                // The click listeners are made before the dialog exists, so they
                                // share a holder. Its element is filled right after build() and
                                // before show(), which lets the listeners dismiss the dialog.
                                val dialogRef = Ref.ObjectRef<CustomDialog?>()
                                val builder = DialogBuilder(this)
                                builder.setLayout(R.layout.dialog_connect_pro_but_notime)
                                builder.setDefaultWidth()
                                builder.setClickListener(R.id.tv_to_add_ok, DialogActionListener(2, dialogRef, onAddTime))
                                builder.setClickListener(R.id.tv_connect_free, DialogActionListener(3, dialogRef, onConnectFree))
                                val dialog = builder.build()
                                dialogRef.element = dialog
                                dialog.show()
                            }
                            handled = true
                        }
                    }
                    if (handled) {
                        return
                    }
                }
                // A concrete profile connects through ProfileConnectAction and records from as the
                // connect mode. Smart or incomplete profiles go through SmartConnectAction.
                val profile2 = currentProfile
                if (profile2.server != null && profile2.locationId != null && !profile2.isSmart) {
                    MainPresenter.connectMode = from
                    postAction(ProfileConnectAction(this, "big-connect-button"))
                } else {
                    postAction(SmartConnectAction("big-connect-button"))
                }
            }
        }
    }

    /**
     * Does nothing offline. Otherwise it first closes the slide menu so the next screen is not
     * hidden behind it. With no watch times left it shows a notice offering a free trial and logs
     * that event. Otherwise it posts StartCountdownAction with specificTime.
     */
    override fun requestRewardAd(specificTime: Int, deduct: Boolean) {
        if (isNetworkDisconnected()) {
            return
        }
        val drawerLayout = findCachedView(R.id.drawer) as DrawerLayout
        val navigationView = findCachedView(R.id.navigation) as NavigationView
        if (drawerLayout.isDrawerOpen(navigationView)) {
            drawerLayout.closeDrawer(navigationView)
        }
        if (TimeManager.getInstance().getRemainingWatchTimes() <= 0) {
            if (!isFinishing && !isDestroyed) {
                val title = getString(R.string.notice)
                val positive = getString(R.string.day7_free_trial)
                val message = getString(R.string.notimes_for_purchase)
                val dialog = CommonDialog(this, R.style.MyDialog)
                dialog.titleText = title
                dialog.titleColor = R.color.account_text
                dialog.iconRes = R.mipmap.dialog_video_icon
                dialog.messageText = message
                dialog.messageAlignment = 1
                dialog.showPositive = true
                dialog.showNegative = false
                dialog.positiveText = positive
                dialog.positiveColor = R.color.ad_stroke_color
                dialog.negativeText = null
                dialog.negativeColor = R.color.account_text
                dialog.showClose = true
                dialog.clickListener = NoTimesDialogListener(this)
                dialog.show()
                Analytics.getInstance().logEvent("nonumber_video_show")
            }
            return
        }
        postAction(StartCountdownAction(specificTime))
    }

    /**
     * AccountSync.resetProfile is cleared as it is read, so one request causes one reset. The
     * screen then switches to the smart profile with its icon, label and premium or free tag.
     * onResume calls this last.
     */
    fun checkSmartReset() {
        if (AccountSync.resetProfile.getAndSet(false)) {
            resetSmartProfile()
            imgFlag.setImageResource(R.mipmap.ic_smart_server)
            tvLocation.text = LocationUtils.getCountryName(this, "SMART")
            (findCachedView(R.id.img_server_flag) as ImageView)
                .setImageResource(if (isPremium) R.mipmap.tag_premium else R.mipmap.tag_free)
        }
    }

    /**
     * Returns true only for notify_page "buy". It opens the purchase screen, passes "from" on as
     * notify_from when present, and blanks notify_page on the stored intent so a later call does
     * not open the purchase screen again. A non-empty page with any other value returns false and
     * leaves the intent unchanged.
     */
    fun handleNotifyIntent(): Boolean {
        val intent = intent
        val page = intent.getStringExtra("notify_page")
        if (TextUtils.isEmpty(page)) {
            return false
        }
        val from = intent.getStringExtra("from")
        if (page == "buy") {
            val buyIntent = Intent(this, PurchaseActivity::class.java)
            if (from != null) {
                buyIntent.putExtra("notify_from", from)
            }
            setIntent(intent.putExtra("notify_page", ""))
            startActivity(buyIntent)
            return true
        }
        return false
    }

    /**
     * VpnService.prepare returns an intent when the user still has to approve the VPN. That intent
     * is launched with request code 1, CalbeVex.skipStartCheck is set, and the method returns
     * false. A null result means consent already exists, so it returns true.
     */
    fun prepareVpn(): Boolean {
        val intent = VpnService.prepare(this)
        if (intent != null) {
            startActivityForResult(intent, 1)
            CalbeVex.skipStartCheck = true
            FeedbackLog.isDebug()
            return false
        }
        FeedbackLog.isDebug()
        return true
    }

    /**
     * Calling it with the current protocol does nothing. Otherwise it marks the tab whose tag
     * equals the new protocol. With initialize true, which is how onResume calls it, it stops
     * after updating the UI. When connected, it asks for confirmation and hands the protocol to
     * ProtocolConfirmListener. When not connected, it saves the protocol at once with
     * setProxyMode.
     */
    fun switchProtocol(protocol: String, initialize: Boolean) {
        if (protocol == currentProtocol) {
            return
        }
        // currentProtocol changes before the user confirms. So tapping the same tab again while
        // the confirmation panel is open returns early.
        currentProtocol = protocol
        fun markSelected(view: TextView) {
            view.isSelected = view.tag == protocol
        }
        markSelected(findCachedView(R.id.protocol_auto) as TextView)
        markSelected(findCachedView(R.id.protocol_ssx) as TextView)
        markSelected(findCachedView(R.id.protocol_tcp) as TextView)
        markSelected(findCachedView(R.id.protocol_https) as TextView)
        markSelected(findCachedView(R.id.protocol_httpss) as TextView)
        if (initialize) {
            return
        }
        if (VpnStatus.isConnected()) {
            if (protocolView == null) {
                val view = (findViewById<View>(R.id.stub_protocol_ad) as ViewStub).inflate()
                protocolView = view
                (protocolView!!.findViewById<View>(R.id.dialog_content) as TextView).text =
                    getString(R.string.disconnect_change_protocol)
                protocolView!!.visibility = View.VISIBLE
            }
            (protocolView!!.findViewById<View>(R.id.btn_i_cancel) as TextView)
                .setOnClickListener(ProtocolCancelListener(this))
            (protocolView!!.findViewById<View>(R.id.btn_i_confirm) as TextView)
                .setOnClickListener(ProtocolConfirmListener(this, protocol))
            protocolView!!.visibility = View.VISIBLE
            if (isPremium) {
                (protocolView!!.findViewById<View>(R.id.layout_ad) as View).visibility = View.GONE
                (protocolView!!.findViewById<View>(R.id.group_place) as Group).visibility = View.GONE
            } else {
                val adLayout = protocolView!!.findViewById<View>(R.id.layout_ad) as View
                postAction(ProtocolAdAction(adLayout))
            }
            Analytics.getInstance().logEvent("switch_protocol_show")
        } else {
            VpnPrefs.getInstance().setProxyMode(protocol)
        }
    }

    /**
     * Resets connectMode to "direct" and posts a call to connectTo with currentProfile.
     * forceReconnect and reason are passed through unchanged. Callers include the "switch city"
     * path and result code 6.
     */
    fun reconnectVpn(forceReconnect: Boolean, reason: String) {
        MainPresenter.connectMode = "direct"
        postAction { it.connectTo(currentProfile, forceReconnect, reason) }
    }

    /**
     * The checkbox is checked each time the tip opens. If it is left checked,
     * prompt_win_premium_main is stored, and later win-premium taps go straight to the reward ad
     * without the tip.
     */
    fun dismissWinPremiumTip() {
        winPremiumTipView!!.visibility = View.GONE
        if (checkBox.isChecked) {
            UserPrefs.getInstance().putBoolean("prompt_win_premium_main", true)
        }
    }

    /**
     * Preloads the next REWARD_RESULT_NATIVE_AD even when the result panel was never created.
     */
    fun dismissRewardDialog() {
        if (rewardResultView != null) {
            if (rewardResultView!!.visibility == View.VISIBLE) {
                rewardResultView!!.visibility = View.GONE
            }
        }
        AdCache.loadAd(CalbeVex.context, AdPosition.REWARD_RESULT_NATIVE_AD, null)
    }

    /**
     * Applies the same enabled state to all five protocol tabs. onVpnStateChanged turns them off
     * only while Connecting.
     */
    fun setProtocolsEnabled(enable: Boolean) {
        val pids = listOf(
            R.id.protocol_auto,
            R.id.protocol_ssx,
            R.id.protocol_tcp,
            R.id.protocol_https,
            R.id.protocol_httpss
        )
        pids.forEach { id -> (this.findCachedView(id) as TextView).isEnabled = enable }
    }

    /**
     * Offline taps are dropped. Request code 2 marks the selection as "choose" in
     * onActivityResult. force_speed is true only from the speed-test menu item.
     */
    fun openChooseActivity(forceSpeed: Boolean) {
        if (isNetworkDisconnected()) {
            return
        }
        val intent = Intent(this, ChooseActivity::class.java)
        intent.putExtra("force_speed", forceSpeed)
        startActivityForResult(intent, 2)
    }

    /**
     * Every slide item uses a row layout with img_icon and tv_item, and routes its taps to
     * onClick. An id not listed here gets the click listener but keeps its default icon and text.
     */
    fun setupSlideItem(@IdRes id: Int) {
        val view = findViewById<View>(id) as View
        view.setOnClickListener(this)
        val imageView = view.findViewById<View>(R.id.img_icon) as ImageView
        val textView = view.findViewById<View>(R.id.tv_item) as TextView
        when (id) {
            R.id.item_about -> {
                imageView.setImageResource(R.drawable.ic_slide_about)
                textView.text = getString(R.string.slide_about)
            }
            R.id.item_code -> {
                imageView.setImageResource(R.drawable.ic_slide_redeem)
                textView.text = getString(R.string.enter_code)
            }
            R.id.item_feedback -> {
                imageView.setImageResource(R.drawable.ic_slide_feedback)
                textView.text = getString(R.string.feedback_title)
            }
            R.id.item_help_center -> {
                imageView.setImageResource(R.drawable.ic_slide_help)
                textView.text = getString(R.string.help_center)
            }
            R.id.item_kill_switch -> {
                imageView.setImageResource(R.drawable.ic_slide_kill_switch)
                textView.text = getString(R.string.kill_switch)
            }
            R.id.item_language -> {
                imageView.setImageResource(R.drawable.ic_slide_language)
                textView.text = getString(R.string.language)
            }
            R.id.item_protocol -> {
                imageView.setImageResource(R.drawable.ic_slide_protocol)
                textView.text = getString(R.string.protocol)
            }
            R.id.item_rate -> {
                imageView.setImageResource(R.drawable.ic_slide_rate)
                textView.text = getString(R.string.rate_us)
            }
            R.id.item_restore -> {
                imageView.setImageResource(R.drawable.ic_slide_restore)
                textView.text = getString(R.string.restore_purchase)
            }
            R.id.item_share -> {
                imageView.setImageResource(R.drawable.ic_slide_share)
                textView.text = getString(R.string.share_friends)
            }
            R.id.item_speed -> {
                imageView.setImageResource(R.drawable.ic_slide_speed)
                textView.text = getString(R.string.speed_test)
            }
            else -> {}
        }
    }

    /**
     * Fills one of the three benefit rows in the win-premium tip with a fixed icon and string at
     * 16sp. Other ids leave the row unchanged.
     */
    fun setupSuperiorityItem(parent: View, @IdRes id: Int) {
        val itemView = parent.findViewById<View>(id) as View
        val imageView = itemView.findViewById<View>(R.id.img_icon) as ImageView
        val textView = itemView.findViewById<View>(R.id.tv_desc) as TextView
        when (id) {
            R.id.superiority_1 -> {
                imageView.setImageResource(R.mipmap.superiority_net)
                textView.setTextSize(16.0f)
                textView.setText(R.string.win_dialog_superiority1)
            }
            R.id.superiority_2 -> {
                imageView.setImageResource(R.mipmap.superiority_speed)
                textView.setTextSize(16.0f)
                textView.setText(R.string.win_dialog_superiority2)
            }
            R.id.superiority_3 -> {
                imageView.setImageResource(R.mipmap.superiority_stable)
                textView.setTextSize(16.0f)
                textView.setText(R.string.win_dialog_superiority3)
            }
            else -> {}
        }
    }

    /**
     * Hiding does not remove the view from viewStack; onBackPressed skips entries that are already
     * hidden. Each show pushes the view again, so the stack can hold it several times.
     */
    override fun setAdDialogVisible(visible: Boolean) {
        if (!visible) {
            adDialogView?.visibility = View.GONE
        } else {
            if (adDialogView == null) {
                adDialogView = (findViewById<View>(R.id.stub_ad_dialog) as ViewStub).inflate()
            }
            adDialogView?.visibility = View.VISIBLE
            viewStack.views.push(adDialogView)
        }
    }

    /**
     * Replaces the profile object rather than editing it, then clears current_profile_city. A
     * later onCreate then finds no saved data and starts in smart mode.
     */
    override fun resetSmartProfile() {
        currentProfile = ServerProfile()
        currentProfile.isSmart = true
        VpnPrefs.getInstance().putString("current_profile_city", null)
    }

    /**
     * The slide-menu entry and the home-screen image share one visibility setting. The nullable
     * casts allow layouts that lack either view.
     */
    override fun setPremiumWinVisible(show: Boolean) {
        val view = this.findCachedView(R.id.item_win_premium) as RelativeLayout?
        val imgview = findCachedView(R.id.img_win_premium) as ImageView?
        val i = if (show) 0 else 8
        view?.visibility = i
        imgview?.visibility = i
    }

    /**
     * Not just a query. The first call inflates the network tip and binds its button, and every
     * call shows the tip when offline and hides it when online. It returns true when there is no
     * active network or it is neither connected nor connecting.
     */
    override fun isNetworkDisconnected(): Boolean {
        val systemService = DarkmagicApplication.getContext().getSystemService("connectivity")
        val info = (systemService as ConnectivityManager).activeNetworkInfo
        val isConnected = info?.isConnectedOrConnecting ?: false
        val show = !isConnected
        if (networkTipView == null) {
            (findViewById<View>(R.id.layout_network) as ViewStub).inflate()
            networkTipView = findViewById<View>(R.id.layout_network_tip) as View
            (findViewById<View>(R.id.tv_failed) as TextView).text = getString(R.string.connection_failed)
            (findViewById<View>(R.id.tv_limit) as TextView).text = getString(R.string.no_network)
            (findViewById<View>(R.id.btn_i_know) as TextView).setOnClickListener(NetworkTipClickListener(this))
        }
        if (show) {
            networkTipView?.visibility = View.VISIBLE
        } else {
            networkTipView?.visibility = View.GONE
        }
        return !isConnected
    }

    /**
     * Splits the remaining seconds into hours, minutes and seconds, using an English locale so the
     * digits stay ASCII. Example: 3725 gives 1, 2 and 5, shown as "01:02:05". Hours are not
     * capped, so 360000 shows as "100:00:00".
     */
    override fun updatePremiumTimer() {
        val f2 = TimeManager.getInstance().getRemainingSeconds()

        val i = f2 / 3600
        val i2 = (f2 % 3600) / 60
        val i3 = f2 % 60

        val locale = Locale.ENGLISH
        val format = String.format(locale, "%02d:%02d:%02d", i, i2, i3)
        val timeView = findCachedView(R.id.tv_time_length) as RtlTextView
        val str = getString(R.string.premium_time)
        timeView.text = String.format(str, format)
    }

    /**
     * In the background it only marks BannerAdPresenter.resultShowPending through a posted action
     * and returns. In the foreground, premium users see nothing, and free users get
     * ResultNewActivity with the result type and, for special profiles, the flag.
     */
    override fun showConnectResult(isConnect: Boolean) {
        FeedbackLog.isDebug()
        if (!CalbeVex.getInstance().isForeground()) {
            postAction { BannerAdPresenter.resultShowPending = true }
            return
        }
        if (isPremium) {
            return
        }
        val intent = Intent(this, ResultNewActivity::class.java)
        val profile = currentProfile
        if (profile.isSpecial) {
            intent.putExtra("key_special_flag", profile.specialFlag)
        }
        intent.putExtra("key_result_type", isConnect)
        startActivity(intent)
    }

    /**
     * An update of "force" hides the cancel button and its separator and keeps the panel off
     * viewStack, so back cannot dismiss it. Only the first content entry supplies the title and
     * body. UpgradeClickListener 0 is on upgrade and 1 on cancel.
     */
    override fun showUpgradeDialog(upgradeInfo: UpgradeInfo) {
        if (upgradeView == null) {
            (findViewById<View>(R.id.stub_upgrade) as ViewStub).inflate()
            upgradeView = findViewById<View>(R.id.layout_upgrade) as View
        }
        upgradeView?.visibility = View.VISIBLE
        val upgradeTitleView = upgradeView!!.findViewById<View>(R.id.upgrade_title) as TextView
        val contentLayout = upgradeView!!.findViewById<View>(R.id.layout_content) as LinearLayout
        val tvCancel = upgradeView!!.findViewById<View>(R.id.tv_cancel) as TextView
        val tvUpgrade = upgradeView!!.findViewById<View>(R.id.tv_upgrade) as TextView
        val lineView = upgradeView!!.findViewById<View>(R.id.vertical_line) as View
        forceUpgrade = upgradeInfo.update == "force"
        if (forceUpgrade) {
            lineView.visibility = View.GONE
            tvCancel.visibility = View.GONE
        } else {
            lineView.visibility = View.VISIBLE
            tvCancel.visibility = View.VISIBLE
        }
        val content = upgradeInfo.contents[0] as UpgradeInfo.Content
        upgradeTitleView.text = content.title
        tvUpgrade.text = getString(R.string.upgrade)
        tvUpgrade.setOnClickListener(UpgradeClickListener(0, this))
        tvCancel.setOnClickListener(UpgradeClickListener(1, this))
        val rtlTextView: TextView = RtlTextView(this)
        rtlTextView.layoutParams = ViewGroup.LayoutParams(-2, -2)
        rtlTextView.gravity = Gravity.CENTER_VERTICAL
        rtlTextView.text = content.content
        // Cleared first so a repeated call does not stack the content rows.
        contentLayout.removeAllViews()
        contentLayout.addView(rtlTextView)
        if (!forceUpgrade) {
            viewStack.views.push(upgradeView)
        }
    }

    /**
     * A concrete country shows the "limit" tag or the premium/free tag. Its flag comes from the
     * special flag URL through Glide, the free icon, or the country resource, and its text is the
     * special server name or "country:server". A smart profile shows the country only while
     * connected with a known code, and otherwise the smart label and icon.
     */
    fun updateServerFlag() {
        val profile = currentProfile
        val countryCode = profile.countryCode
        // A countryCode of "SMART" counts as smart even when isSmart is false.
        val isSmart = profile.isSmart || countryCode == "SMART"
        val tag = if (isPremium) R.mipmap.tag_premium else R.mipmap.tag_free

        if (!isSmart && countryCode != null) {
            val serverTag = if (currentProfile.serverTag == "limit") R.mipmap.tag_limit else tag
            (findCachedView(R.id.img_server_flag) as ImageView).setImageResource(serverTag)
            if (currentProfile.isSpecial) {
                Glide.with(this).load(currentProfile.specialFlag).into(imgFlag)
            } else if (countryCode == "FREE") {
                imgFlag.setImageResource(R.mipmap.ic_free_server)
            } else {
                imgFlag.setImageResource(LocationUtils.getFlagResId(countryCode))
            }
            val profile2 = currentProfile
            val location = if (profile2.isSpecial) {
                profile2.server ?: ""
            } else {
                LocationUtils.getCountryName(this, countryCode) + ":" + currentProfile.server
            }
            tvLocation.text = location
            return
        }
        (findCachedView(R.id.img_server_flag) as ImageView).setImageResource(tag)
        if (VpnStatus.isConnected() && countryCode != null) {
            imgFlag.setImageResource(LocationUtils.getFlagResId(countryCode))
            tvLocation.text = LocationUtils.getCountryName(this, countryCode) + ":" + currentProfile.server
            return
        }
        tvLocation.text = getString(R.string.smart_location)
        imgFlag.setImageResource(R.mipmap.ic_smart_server)
    }

    /**
     * The close icon dismisses the dialog through the shared holder. btn_get and view_triple go to
     * DailyRewardClickListener 0 and 1. Callers set gift_everyday before calling this so it is not
     * shown twice.
     */
    fun showDailyRewardDialog() {
        val dialogRef = Ref.ObjectRef<CustomDialog?>()
        val builder = DialogBuilder(this)
        builder.setLayout(R.layout.layout_perday_reward)
        builder.setDefaultWidth()
        builder.setClickListener(R.id.img_close, View.OnClickListener { dialogRef.element?.dismiss() })
        builder.setClickListener(R.id.btn_get, DailyRewardClickListener(0, this, dialogRef))
        builder.setClickListener(R.id.view_triple, DailyRewardClickListener(1, this, dialogRef))
        val dialog = builder.build()
        dialogRef.element = dialog
        dialog.show()
        Analytics.getInstance().logEvent("daysign_show")
    }

    /**
     * VpnStatus is updated first so handleConnectClick sees the new state. Connecting and Stopping
     * record connectStartTime only when it is zero. Stopping turns connect clicks off. Stopped
     * clears VpnStatus.stopping so a later attempt can be stopped again. Connected shows elapsed
     * time, refreshes the flag and preloads CONNECT_AD.
     */
    override fun onVpnStateChanged(state: BaseService.State, showTip: Boolean, isInitialize: Boolean) {
        FeedbackLog.isDebug()
        VpnStatus.updateState(state)
        // The protocol tabs are locked only while Connecting, so changing protocol cannot overlap
        // an attempt in progress.
        setProtocolsEnabled(state != BaseService.State.Connecting)
        when (state) {
            BaseService.State.Connecting -> {
                if (connectStartTime == 0L) {
                    connectStartTime = System.currentTimeMillis()
                }
                connectActionEnabled = true
                btnConnect.setState(ElvesConnectButton.State.CONNECTING, 0L)
            }
            BaseService.State.Connected -> {
                connectActionEnabled = true
                if (HomeFlags.connectedTipEnabled) {
                    postAction(ConnectionReportLambda.zero)
                }
                btnConnect.setState(ElvesConnectButton.State.CONNECTED, TimeManager.getInstance().getConnectedTime())
                postAction(ConnectionReportLambda.one)
                updateServerFlag()
                connectStartTime = 0L
                AdCache.loadAd(CalbeVex.context, AdPosition.CONNECT_AD, null)
                Analytics.getInstance().updateConnectionInfo(true)
            }
            BaseService.State.Stopping -> {
                if (connectStartTime == 0L) {
                    connectStartTime = System.currentTimeMillis()
                }
                connectActionEnabled = false
                btnConnect.setState(ElvesConnectButton.State.DISCONNECTING, 0L)
            }
            BaseService.State.Stopped -> {
                VpnStatus.stopping.set(false)
                connectActionEnabled = true
                btnConnect.setState(ElvesConnectButton.State.NORMAL, 0L)
                updateServerFlag()
                connectStartTime = 0L
                Analytics.getInstance().updateConnectionInfo(false)
            }
            else -> {
                connectActionEnabled = true
                Analytics.getInstance().updateConnectionInfo(false)
            }
        }
    }

    /**
     * Dispatches mainly on resultCode. -1 reruns handleConnectClick after VPN consent for request
     * 1. 1 applies a chosen server. 2 asks for a reward ad. 3 and 6 reconnect after the protocol
     * screen. 4 posts an update. 5 can open the kill switch screen.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Applies the server picked in another screen and connects to it.
        fun dealResultConnect() {
            val drawerLayout = findCachedView(R.id.drawer) as DrawerLayout
            val drawerView = findCachedView(R.id.navigation) as NavigationView
            if (drawerLayout.isDrawerOpen(drawerView)) {
                drawerLayout.closeDrawer(drawerView)
            }
            if (isNetworkDisconnected()) {
                return
            }
            FeedbackLog.isDebug()
            // A server is applied only when no connect or stop is in progress; otherwise a warning
            // toast appears. The returned extras are read with defaults: missing strings become ""
            // and missing booleans false.
            if (VpnStatus.state != BaseService.State.Connecting && VpnStatus.state != BaseService.State.Stopping) {
                val server = data?.getStringExtra("key_server") ?: ""
                val actionName = data?.getStringExtra("key_action_name") ?: ""
                val serverTag = data?.getStringExtra("key_server_tag") ?: ""
                val countryCode = data?.getStringExtra("key_country_code") ?: ""
                val locationId = data?.getStringExtra("key_location_id") ?: ""
                val citySpecial = data?.getBooleanExtra("key_city_special", false)!!
                val selectSmart = data!!.getBooleanExtra("key_select_smart", false)
                val specialFlag = data.getStringExtra("key_special_flag") ?: ""
                val chooseNotConnect = data.getBooleanExtra("key_choose_not_connect", false)
                // Request 2 records the connect mode "choose". For request 9, a free user whose
                // type is "vip" goes to purchase. A free user whose type is "rewarded" and who has
                // no seconds left gets the watch-or-buy dialog. Both of these stop before the
                // profile changes.
                if (requestCode == 2) {
                    MainPresenter.connectMode = "choose"
                } else if (requestCode == 9) {
                    val type = data.getStringExtra("key_type")
                    if (!isPremium && type != null) {
                        if (type == "vip") {
                            if (!isPremium) {
                                startActivity(Intent(this, PurchaseActivity::class.java))
                                return
                            }
                        } else if (type == "rewarded") {
                            if (TimeManager.getInstance().getRemainingSeconds() <= 0) {
                                val dialogRef = Ref.ObjectRef<CustomDialog?>()
                                val builder = DialogBuilder(this)
                                builder.setLayout(R.layout.layout_dialog_to_watch)
                                builder.setDefaultWidth()
                                builder.setClickListener(R.id.img_dialog_watch_close, WatchDialogCloseListener(dialogRef))
                                builder.setClickListener(R.id.btn_alert_watch, WatchDialogClickListener(0, this, dialogRef))
                                builder.setClickListener(R.id.btn_alert_purchase, WatchDialogClickListener(1, this, dialogRef))
                                val dialog = builder.build()
                                dialogRef.element = dialog
                                dialog.show()
                                return
                            }
                        }
                    }
                }
                // The profile is edited in place and then saved as eight comma-joined fields, in
                // the order onCreate reads them. Example: "DE,s1,a,7,false,false,,limit". Field
                // values must not contain commas, because onCreate splits on commas.
                val profile = currentProfile
                profile.isSmart = selectSmart
                profile.isSpecial = citySpecial
                profile.countryCode = countryCode
                profile.server = server
                profile.setActionName(actionName)
                val profile2 = currentProfile
                profile2.locationId = locationId
                profile2.specialFlag = specialFlag
                profile2.serverTag = serverTag
                updateServerFlag()
                val profileData = "$countryCode,$server,$actionName,$locationId," +
                    "$selectSmart,$citySpecial,$specialFlag,$serverTag"
                VpnPrefs.getInstance().putString("current_profile_city", profileData)
                // If consent is still missing, the saved profile waits for the -1 result, which
                // runs handleConnectClick. With consent, chooseNotConnect reconnects with reason
                // "switch city", a smart choice posts SmartJumpConnectAction, and anything else
                // posts ProfileJumpConnectAction.
                if (prepareVpn()) {
                    if (chooseNotConnect) {
                        reconnectVpn(false, "switch city")
                    } else if (selectSmart) {
                        postAction(SmartJumpConnectAction("jump page"))
                    } else {
                        postAction(ProfileJumpConnectAction(this, "jump page"))
                    }
                }
                return
            }
            Toast.makeText(this, getString(R.string.toast_connecting_warning), Toast.LENGTH_LONG).show()
        }

        when (resultCode) {
            -1 -> {
                // -1 is acted on only for request 1, the VPN consent prompt; other requests
                // returning -1 are ignored.
                if (requestCode == 1) {
                    handleConnectClick()
                }
            }
            1 -> dealResultConnect()
            2 -> requestRewardAd(0, true)
            3 -> {
                val drawerLayout = findCachedView(R.id.drawer) as DrawerLayout
                val drawerView = findCachedView(R.id.navigation) as NavigationView
                if (drawerLayout.isDrawerOpen(drawerView)) {
                    drawerLayout.closeDrawer(drawerView)
                }
                if (isNetworkDisconnected()) {
                    return
                }
                // Skips the reconnect while a stop is in progress, the same way connect taps are
                // ignored then.
                if (!connectActionEnabled) {
                    return
                }
                postAction(ProtocolActions.RECONNECT)
            }
            4 -> postAction(ProtocolActions.UPDATE)
            5 -> {
                if (data?.getStringExtra("key_type") == "kill_switch") {
                    startActivity(Intent(this, KillSwitchActivity::class.java))
                }
            }
            6 -> {
                val drawerLayout = findCachedView(R.id.drawer) as DrawerLayout
                val drawerView = findCachedView(R.id.navigation) as NavigationView
                if (drawerLayout.isDrawerOpen(drawerView)) {
                    drawerLayout.closeDrawer(drawerView)
                }
                // Closes the slide menu, then uses isPremium as forceReconnect.
                reconnectVpn(isPremium, "Protocol reconnect")
            }
            else -> {}
        }
    }

    /**
     * No close button, so the user must pick sign in or sign up; SignInDialogListener receives
     * both.
     */
    private fun showSignInDialog() {
        val dialog = CommonDialog(this, R.style.MyDialog)
        dialog.titleText = getString(R.string.notice)
        dialog.titleColor = R.color.account_text
        dialog.iconRes = 0
        dialog.messageText = getString(R.string.active_login_tip)
        dialog.messageAlignment = 1
        dialog.showPositive = true
        dialog.showNegative = true
        dialog.positiveText = getString(R.string.sign_in)
        dialog.positiveColor = R.color.account_text
        dialog.negativeText = getString(R.string.sign_up)
        dialog.negativeColor = R.color.account_text
        dialog.showClose = false
        dialog.clickListener = SignInDialogListener(this)
        dialog.show()
    }

    /**
     * Back is handled in this order. An open drawer closes first. The switch-app notice swallows
     * back. Then viewStack is popped until a visible overlay is found and hidden, discarding
     * hidden entries on the way. Next, a visible forced-upgrade panel blocks back. Only then does
     * the default action run.
     */
    override fun onBackPressed() {
        val drawerLayout = findCachedView(R.id.drawer) as DrawerLayout
        val drawerView = findCachedView(R.id.navigation) as NavigationView
        if (drawerLayout.isDrawerOpen(drawerView)) {
            drawerLayout.closeDrawer(drawerView)
            return
        }
        if (switchAppShown) {
            return
        }
        val stack = viewStack
        var dismissed = false
        if (!stack.views.empty()) {
            var top: View? = null
            // Example: a stack holding a hidden upgrade panel under a visible win tip. The first
            // back hides the win tip. The next back pops the hidden panel, empties the stack and
            // falls through to the later checks.
            while (!stack.views.empty()) {
                val view: View = stack.views.pop()
                if (view.visibility == View.VISIBLE) {
                    top = view
                    break
                }
            }
            // current always ends up null here, whether or not an overlay was hidden.
            stack.current = top
            if (top != null) {
                top.visibility = View.GONE
                stack.current = null
                dismissed = true
            }
        }
        if (dismissed) {
            return
        }
        if (forceUpgrade) {
            val view = upgradeView
            if (view != null && view.visibility == View.VISIBLE) {
                return
            }
        }
        super.onBackPressed()
    }

    /**
     * The force-lead-app notice is set up first, so switchAppShown is ready before any back press.
     * The account-tip receiver registered here is removed in onDestroy. For free users launched
     * without an action, keyType 5 shows the restore prompt, 2 and 3 open full-screen expiry
     * pages, 4 counts as handled, and other values may show the daily reward.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        switchAppShown = false
        val config = UserPrefs.getInstance().getString("force_lead_app")
        handleForceLeadApp(config)
        EventBus.register("com.darkmagic.android.framework.message.event.ACTION_tip_account", ::onReceive)
        var dailyRewardShown = false
        val keyType = intent.getIntExtra("key_type", -1)
        val action = intent.action
        val handled: Boolean
        // Premium users and intents that carry an action skip all of the launch routing and leave
        // handled false.
        if (!isPremium && action.isNullOrEmpty()) {
            if (keyType == 5) {
                val dialog = CommonDialog(this, R.style.MyDialog)
                dialog.titleText = getString(R.string.notice)
                dialog.titleColor = R.color.error_tip_title
                dialog.iconRes = 0
                dialog.messageText = getString(R.string.detected_order_for_restore)
                dialog.messageAlignment = 1
                dialog.showPositive = true
                dialog.showNegative = false
                dialog.positiveText = getString(R.string.restore_purchase)
                dialog.positiveColor = R.color.account_text
                dialog.negativeText = null
                dialog.negativeColor = R.color.account_text
                dialog.showClose = false
                dialog.clickListener = RestoreDialogListener(this)
                dialog.show()
                handled = true
            } else {
                // keyType 4 sets handled, so ToggleFlagAction is not posted, and it also blocks
                // the daily reward dialog further down.
                handled = keyType == 4
                if (!handleNotifyIntent()) {
                    var pageType = ""
                    if (keyType == 2) {
                        pageType = "subscription_expired"
                    } else if (keyType == 3) {
                        pageType = "gift_expired"
                    }
                    var started = false
                    if (pageType.isNotEmpty()) {
                        val tipIntent = Intent(this, PurchaseFullScreenTipActivity::class.java)
                        tipIntent.putExtra("page_type", pageType)
                        startActivity(tipIntent)
                        started = true
                    }
                    // Uses the same rule as onReceive: incentives on, online, gift_everyday not
                    // set, and more than one active day.
                    if (!started && !isNetworkDisconnected() && keyType != 4) {
                        val prefs: Preferences = UserPrefs.getInstance()
                        if (incentiveEnabled && !prefs.getBoolean("gift_everyday", false)) {
                            if (HomeConfig.getInstance().getActiveDays() > 1) {
                                prefs.putBoolean("gift_everyday", true)
                                dailyRewardShown = true
                                showDailyRewardDialog()
                            }
                        }
                    }
                }
            }
        } else {
            handled = false
        }
        if (!handled) {
            // The posted action receives whether the daily reward dialog was shown during this
            // onCreate.
            postAction(ToggleFlagAction(Ref.BooleanRef().also { it.element = dailyRewardShown }))
        }
        // isFirstLaunch lives in the companion object, so ResetAction is posted only for the first
        // MainActivity created in this process.
        if (isFirstLaunch) {
            isFirstLaunch = false
            postAction(ResetAction)
        }
        val goPremium = findViewById<View>(R.id.item_go_premium) as View
        goPremiumItem = goPremium
        goPremium.setOnClickListener(this)
        (findCachedView(R.id.item_win_premium) as RelativeLayout?)?.setOnClickListener(this)
        val drawerLayout = findCachedView(R.id.drawer) as DrawerLayout
        drawerLayout.addDrawerListener(DrawerStateListener())
        updatePremiumTimer()
        setupSlideItem(R.id.item_restore)
        setupSlideItem(R.id.item_code)
        setupSlideItem(R.id.item_protocol)
        setupSlideItem(R.id.item_speed)
        setupSlideItem(R.id.item_language)
        setupSlideItem(R.id.item_help_center)
        setupSlideItem(R.id.item_kill_switch)
        setupSlideItem(R.id.item_feedback)
        setupSlideItem(R.id.item_rate)
        setupSlideItem(R.id.item_share)
        setupSlideItem(R.id.item_about)
        (findCachedView(R.id.img_slide_facebook) as ImageView).setOnClickListener(this)
        (findCachedView(R.id.img_slide_twitter) as ImageView).setOnClickListener(this)
        (findCachedView(R.id.img_slide_instegram) as ImageView).setOnClickListener(this)
        val rightBtn = findViewById<View>(R.id.img_right) as ImageView
        rightBtn.setOnClickListener(this)
        val homeConfig = HomeConfig.getInstance()
        // The top-right button appears only when gift_enable is on and operate_config is a JSON
        // object with a non-empty icon_url. Glide then loads that icon into the button.
        if (homeConfig.getBoolean("gift_enable", false)) {
            val operateConfig = homeConfig.getValue("operate_config", null)
            if (!TextUtils.isEmpty(operateConfig)) {
                val iconUrl: String = JSONObject(operateConfig).optString("icon_url")
                if (!TextUtils.isEmpty(iconUrl)) {
                    rightBtn.visibility = View.VISIBLE
                    Glide.with(this).asBitmap().load(iconUrl).into(rightBtn)
                }
            }
        }
        (findCachedView(R.id.img_marquee_close) as ImageView).setOnClickListener(this)
        findCachedView(R.id.item_account)!!.setOnClickListener(this)
        btnConnect = findViewById<View>(R.id.btn_connect) as ElvesConnectButton
        btnConnect.setOnClickListener(this)
        btnConnect.findViewById<TextView>(R.id.tv_connect_func).setOnClickListener(this)
        btnConnect.findViewById<ImageView>(R.id.img_elves).setOnClickListener(this)
        btnConnect.findViewById<View>(R.id.bg_choose).setOnClickListener(this)
        tvLocation = btnConnect.findViewById<View>(R.id.tv_location) as TextView
        imgFlag = btnConnect.findViewById<View>(R.id.img_flag) as ImageView
        // Reads the fields written by dealResultConnect in order: country, server, action name,
        // location id, smart, special, flag, tag. A shorter list fills only the fields at its
        // start. When nothing is saved, the profile starts in smart mode.
        val profileData = VpnPrefs.getInstance().getString("current_profile_city")
        val parts = profileData?.split(",")

        if (parts == null || parts.isEmpty()) {
            currentProfile.isSmart = true
        } else {
            currentProfile.countryCode = parts[0]
            currentProfile.server = parts[1]
            if (parts.size >= 3) {
                currentProfile.setActionName(parts[2])
            }
            if (parts.size >= 4) {
                currentProfile.locationId = parts[3]
            }
            if (parts.size >= 5) {
                currentProfile.isSmart = parts[4] == "true"
            }
            if (parts.size >= 6) {
                currentProfile.isSpecial = parts[5] == "true"
            }
            if (parts.size >= 7) {
                currentProfile.specialFlag = parts[6]
            }
            if (parts.size >= 8) {
                currentProfile.serverTag = parts[7]
            }
        }
        updateServerFlag()
        // Overwrites the text that updateServerFlag just set. The location text stays on the smart
        // label until onResume runs updateServerFlag again.
        tvLocation.text = getString(R.string.smart_location)
        val premiumView = findCachedView(R.id.tv_premium) as RtlTextView
        premiumView.text = getString(R.string.free_trial)
        (findCachedView(R.id.img_feedback) as ImageView).setOnClickListener(this)
        (findCachedView(R.id.img_win_premium) as ImageView).setOnClickListener(this)
        (findCachedView(R.id.go_vip_bg) as ImageView).setOnClickListener(this)
        (findCachedView(R.id.btn_slide) as ImageView).setOnClickListener(this)
        (findCachedView(R.id.tv_title) as TextView).setOnClickListener(this)
        (findCachedView(R.id.protocol_auto) as TextView).setOnClickListener(this)
        (findCachedView(R.id.protocol_ssx) as TextView).setOnClickListener(this)
        (findCachedView(R.id.protocol_tcp) as TextView).setOnClickListener(this)
        (findCachedView(R.id.protocol_https) as TextView).setOnClickListener(this)
        (findCachedView(R.id.protocol_httpss) as TextView).setOnClickListener(this)
        // These tags are the protocol values that switchProtocol compares against and that
        // setProxyMode stores. They must match the strings passed in the protocol branches of
        // onClick.
        val protocolAuto = findCachedView(R.id.protocol_auto) as TextView
        protocolAuto.tag = "mode_auto"
        val protocolSsx = findCachedView(R.id.protocol_ssx) as TextView
        protocolSsx.tag = "A"
        val protocolTcp = findCachedView(R.id.protocol_tcp) as TextView
        protocolTcp.tag = "B"
        val protocolHttps = findCachedView(R.id.protocol_https) as TextView
        protocolHttps.tag = "C"
        val protocolHttpss = findCachedView(R.id.protocol_httpss) as TextView
        protocolHttpss.tag = "D"
        setProtocolsEnabled(true)
    }

    /**
     * Unregisters the same action string that onCreate registered, and stops any running countdown
     * before the activity is torn down.
     */
    override fun onDestroy() {
        EventBus.unregister("com.darkmagic.android.framework.message.event.ACTION_tip_account", ::onReceive)
        countDownTimer?.cancel()
        super.onDestroy()
    }

    /**
     * The new intent is stored so the onResume that follows sees its action. A "buy" notification
     * page opens purchase right away.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent != null) {
            setIntent(intent)
        }
        handleNotifyIntent()
    }

    /**
     * Refreshes the network tip, then draws the account header. A logged-in "purchase" or "charge"
     * user sees the pro header; everyone else sees the free header with the premium entry. Next it
     * handles the intent action once, syncs the protocol tab, recomputes incentiveEnabled,
     * switches the premium and free views, refreshes isPremium and the server flag, and applies
     * any pending smart reset.
     */
    public override fun onResume() {
        super.onResume()
        isNetworkDisconnected()
        if (AccountManager.getInstance().isLoggedIn()) {
            val accountType = AccountManager.getInstance().getUserType()
            if (accountType != "purchase" && accountType != "charge") {
                val imgView = findCachedView(R.id.img_logo) as ImageView
                imgView.setImageResource(R.mipmap.ic_free)
                val accView = findCachedView(R.id.tv_account) as TextView
                accView.text = getString(R.string.free_account)
                val goPremium = findCachedView(R.id.item_go_premium) as RelativeLayout
                goPremium.visibility = View.VISIBLE
            } else {
                val imgView2 = findCachedView(R.id.img_logo) as ImageView
                imgView2.setImageResource(R.mipmap.ic_pro)
                val accView2 = findCachedView(R.id.tv_account) as TextView
                accView2.text = getString(R.string.vip)
                val goPremium2 = findCachedView(R.id.item_go_premium) as RelativeLayout
                goPremium2.visibility = View.GONE
            }
        } else {
            val goPremium3 = findCachedView(R.id.item_go_premium) as RelativeLayout
            goPremium3.visibility = View.VISIBLE
            val accView3 = findCachedView(R.id.tv_account) as TextView
            accView3.text = getString(R.string.sign_tip)
            val imgView3 = findCachedView(R.id.img_logo) as ImageView
            imgView3.setImageResource(R.mipmap.ic_free)
        }
        val intentAction = intent.action
        if (intentAction != null) {
            when (intentAction) {
                "wifisecurity.ufovpn.android.restore.purchase" -> {
                    if (restoreHelper == null) {
                        val rootView = findViewById<View>(R.id.root_view) as ViewGroup
                        restoreHelper = LoadingView(rootView)
                    }
                    restoreHelper?.showLoadingView(CalbeVex.context)
                    RestorePurchaseTask(WeakReference(this)).refreshAccountStatus()
                }
                "calbevex.free.unblock.proxy.vpn.notification" -> {
                    // Acts only while Stopping and after the notification's stop control was used.
                    // It then broadcasts the stop action and posts NotificationStopAction.
                    if (VpnStatus.state == BaseService.State.Stopping && VpnNotification.stopClicked) {
                        EventBus.sendAction("com.darkmagic.android.framework.message.event.ACTION_stop_vpn")
                        postAction(NotificationStopAction)
                    }
                }
                "calbevex.free.unblock.proxy.vpn.LOAD_AD" -> {
                    // is_run_out wins over is_not_enough when choosing which event to log. A
                    // reward ad is requested in every case.
                    val isRunOut = intent.getBooleanExtra("is_run_out", false)
                    val isNotEnough = intent.getBooleanExtra("is_not_enough", false)
                    when {
                        isRunOut -> Analytics.getInstance().logEvent("remain_video_0_click_more")
                        isNotEnough -> Analytics.getInstance().logEvent("remain_video_15_click_more")
                        else -> Analytics.getInstance().logEvent("remain_video_click_more")
                    }
                    requestRewardAd(0, true)
                }
            }
        }
        // Replaces the stored intent with an empty one, so the same action is not handled again on
        // the next resume.
        setIntent(Intent())
        switchProtocol(VpnPrefs.getInstance().getProxyMode(), true)
        val premium = AccountManager.getInstance().isPro()
        val config: Preferences = RemoteConfig.getInstance()
        val enable = config.getBoolean("incentive_enable", true)
        val incentive: Boolean
        if (enable) {
            val modeNum = config.getInt("inc_mode_num", -1)
            val afterMode = if (modeNum != 0 && modeNum > 0) {
                HomeConfig.getInstance().getActiveDays() > modeNum
            } else {
                true
            }
            incentive = enable && afterMode
        } else {
            incentive = false
        }
        incentiveEnabled = incentive
        if (!premium) {
            setPremiumWinVisible(incentive)
            val remaining = TimeManager.getInstance().getRemainingWatchTimes()
            val remainingView = findCachedView(R.id.tv_remaining_times) as RtlTextView
            val remainingLabel = getString(R.string.remaining_times_to_watch)
            remainingView.text = String.format(remainingLabel, remaining)
            (findCachedView(R.id.group_go_vip) as Group).visibility = View.VISIBLE
            (findCachedView(R.id.group_already_vip) as Group).visibility = View.GONE
        } else {
            setPremiumWinVisible(false)
            (findCachedView(R.id.group_go_vip) as Group).visibility = View.GONE
            findCachedView(R.id.layout_banner)!!.visibility = View.GONE
            (findCachedView(R.id.group_already_vip) as Group).visibility = View.VISIBLE
        }
        val elvesImage: ElvesImage = btnConnect.elvesImage
        // The connect button image is redrawn only when premium status changed. The updateBitmap
        // argument is true unless the image is showing the connected state.
        if (premium != elvesImage.isVip) {
            elvesImage.isVip = premium
            elvesImage.updateBitmap(elvesImage.state != BaseService.State.Connected)
            elvesImage.invalidate()
        }
        if (isPremium != premium) {
            isPremium = premium
        }
        updateServerFlag()
        checkSmartReset()
    }

    /**
     * Routes every registered tap by view id. Purchase entry points check Play availability first,
     * and many slide-menu items log an analytics event before they act.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.go_vip_bg -> {
                StatisticFilter.log("action", "click right-top button to purchase")
                if (!isPlayServicesAvailableForPurchase()) {
                    showNoGoogleDialog()
                    return
                }
                startActivity(Intent(this, PurchaseActivity::class.java))
            }
            // The menu button and the title both open the drawer, but only if it is closed.
            R.id.btn_slide, R.id.tv_title -> {
                val drawerLayout = findCachedView(R.id.drawer) as DrawerLayout
                val drawerView = findCachedView(R.id.navigation) as NavigationView
                if (!drawerLayout.isDrawerOpen(drawerView)) {
                    drawerLayout.openDrawer(drawerView)
                }
            }
            R.id.item_account -> {
                if (!AccountManager.getInstance().isLoggedIn()) {
                    Analytics.getInstance().logEvent("slide_click_sign")
                    val intent = Intent(this, NewAccountActivity::class.java)
                    intent.putExtra("type", "sign_in")
                    startActivity(intent)
                } else {
                    Analytics.getInstance().logEvent("slide_click_account")
                    startActivity(Intent(this, AccountInfoActivity::class.java))
                }
            }
            R.id.img_right -> startActivity(Intent(this, InviteActivity::class.java))
            // Both the connect image and the function label start the flow with the default mode
            // "direct". btn_connect also has this listener but no case here, so taps on its other
            // areas do nothing.
            R.id.img_elves, R.id.tv_connect_func -> handleConnectClick()
            R.id.bg_choose -> {
                if (isNetworkDisconnected()) {
                    return
                }
                StatisticFilter.log("action", "click to enter chooseActivity")
                Analytics.getInstance().logEvent("main_click_choose")
                openChooseActivity(false)
            }
            R.id.item_go_premium -> {
                if (!isPlayServicesAvailableForPurchase()) {
                    showNoGoogleDialog()
                    return
                }
                startActivity(Intent(this, PurchaseActivity::class.java))
            }
            R.id.item_restore -> {
                Analytics.getInstance().logEvent("slide_click_restore")
                (findCachedView(R.id.drawer) as DrawerLayout).closeDrawers()
                if (restoreHelper == null) {
                    val rootView = findViewById<View>(R.id.root_view) as ViewGroup
                    restoreHelper = LoadingView(rootView)
                }
                restoreHelper?.showLoadingView(CalbeVex.context)
                RestorePurchaseTask(WeakReference(this)).refreshAccountStatus()
            }
            R.id.item_code -> {
                StatisticFilter.log("action", "click to input code for premium")
                (findCachedView(R.id.drawer) as DrawerLayout).closeDrawers()
                Analytics.getInstance().logEvent("slide_click_code")
                if (AccountManager.getInstance().isLoggedIn()) {
                    // A logged-in user gets the code entry dialog along with a callback that posts
                    // RESTART_SERVICE. Users who are not logged in are asked to sign in, if the
                    // activity is still alive.
                    AccountRefresher(this).setupViews {
                        postAction(ServiceActionLambda.RESTART_SERVICE)
                    }
                } else if (!isFinishing && !isDestroyed) {
                    showSignInDialog()
                }
            }
            R.id.item_protocol -> {
                Analytics.getInstance().logEvent("slide_click_protocol")
                // Request 3 opens the protocol screen; result codes 3, 4 and 6 from it are handled
                // in onActivityResult.
                startActivityForResult(Intent(this, ProtocolActivity::class.java), 3)
            }
            R.id.item_speed -> {
                StatisticFilter.log("action", "click to enter speedActivity")
                openChooseActivity(true)
                Analytics.getInstance().logEvent("slide_click_speedtest")
            }
            R.id.item_kill_switch -> {
                Analytics.getInstance().logEvent("slide_click_killswitch")
                startActivity(Intent(this, KillSwitchActivity::class.java))
            }
            R.id.item_language -> {
                Analytics.getInstance().logEvent("slide_click_language")
                startActivity(Intent(this, LanguageActivity::class.java))
            }
            R.id.item_help_center -> {
                Analytics.getInstance().logEvent("slide_click_helpcenter")
                startActivity(Intent(this, HelpCenterActivity::class.java))
            }
            R.id.item_feedback, R.id.img_feedback -> {
                // Both feedback entries open the same screen, but only the slide-menu item logs
                // slide_click_feedback.
                if (v?.id == R.id.item_feedback) {
                    Analytics.getInstance().logEvent("slide_click_feedback")
                }
                StatisticFilter.log("action", "click to enter feedback")
                startActivity(Intent(this, FeedbackActivity::class.java))
            }
            R.id.item_rate -> {
                Analytics.getInstance().logEvent("slide_click_rate")
                SupportHelper.openInStore(packageName)
            }
            R.id.item_share -> {
                Analytics.getInstance().logEvent("slide_click_share")
                postAction(SlideActions.SHARE)
            }
            R.id.item_about -> startActivity(Intent(this, AboutActivity::class.java))
            R.id.img_slide_facebook -> {
                Analytics.getInstance().logEvent("slide_click_facebook")
                openUrl(LocationUtils.getFacebookLikeText())
            }
            R.id.img_slide_twitter -> {
                Analytics.getInstance().logEvent("slide_click_twitter")
                openUrl(CalbeVex.context.getString(R.string.like_twitter))
            }
            R.id.img_slide_instegram -> {
                Analytics.getInstance().logEvent("slide_click_instagram")
                openUrl(CalbeVex.context.getString(R.string.like_instagram))
            }
            R.id.forbidden_cancel -> forbiddenView!!.visibility = View.GONE
            R.id.img_marquee_close -> (findCachedView(R.id.group_marquee) as Group).visibility = View.GONE
            // The menu entry also closes the drawer. Until prompt_win_premium_main is stored, the
            // tip is shown, pushed onto viewStack, and the ad waits for btn_watch. After that,
            // either entry goes straight to the reward ad.
            R.id.item_win_premium, R.id.img_win_premium -> {
                if (v?.id == R.id.item_win_premium) {
                    Analytics.getInstance().logEvent("slide_click_video")
                    val drawerLayout = findCachedView(R.id.drawer) as DrawerLayout
                    val drawerView = findCachedView(R.id.navigation) as NavigationView
                    if (drawerLayout.isDrawerOpen(drawerView)) {
                        drawerLayout.closeDrawer(drawerView)
                    }
                } else {
                    Analytics.getInstance().logEvent("main_click_video")
                }
                if (!UserPrefs.getInstance().getBoolean("prompt_win_premium_main", false)) {
                    if (winPremiumTipView == null) {
                        (findViewById<View>(R.id.stub_win_premium_tip) as ViewStub).inflate()
                        val tipView = findViewById<View>(R.id.layout_win_premium_tip) as View
                        winPremiumTipView = tipView
                        setupSuperiorityItem(tipView, R.id.superiority_1)
                        setupSuperiorityItem(winPremiumTipView!!, R.id.superiority_2)
                        setupSuperiorityItem(winPremiumTipView!!, R.id.superiority_3)
                        checkBox = winPremiumTipView!!.findViewById<View>(R.id.id_checkbox) as CheckBox
                        (winPremiumTipView!!.findViewById<View>(R.id.btn_watch) as TextView).setOnClickListener(this)
                        (winPremiumTipView!!.findViewById<View>(R.id.img_close) as ImageView)
                            .setOnClickListener(WinPremiumCloseListener(this))
                    }
                    // Pre-checked on every show, so simply watching stores the preference unless
                    // the user unchecks the box.
                    checkBox.isChecked = true
                    winPremiumTipView!!.visibility = View.VISIBLE
                    Analytics.getInstance().logEvent("win_video_show")
                    viewStack.views.push(winPremiumTipView)
                    return
                }
                requestRewardAd(0, true)
            }
            // Asks for the ad, then hides the tip. If the checkbox is still checked, the tip is
            // not shown again.
            R.id.btn_watch -> {
                requestRewardAd(0, true)
                dismissWinPremiumTip()
                Analytics.getInstance().logEvent("win_click_watch_video")
            }
            R.id.reward_dialog_close -> {
                dismissRewardDialog()
                postAction(SlideActions.SET_FLAG)
            }
            R.id.reward_dialog_get_more -> {
                dismissRewardDialog()
                StatisticFilter.log("action", "click to watch for more incentive-duration")
                requestRewardAd(0, true)
                val serverKey = rewardServerKey
                // Example: server "s1" with locationId "7" builds "s1_7". The event is logged when
                // rewardServerKey is null or differs from that key.
                if (serverKey == null || serverKey != currentProfile.server + "_" + currentProfile.locationId) {
                    Analytics.getInstance().logEvent("reward_video_click_more")
                }
            }
            // Each tab passes the same string that onCreate set as its tag.
            R.id.protocol_auto -> switchProtocol("mode_auto", false)
            R.id.protocol_ssx -> switchProtocol("A", false)
            R.id.protocol_tcp -> switchProtocol("B", false)
            R.id.protocol_https -> switchProtocol("C", false)
            R.id.protocol_httpss -> switchProtocol("D", false)
            else -> {}
        }
    }

    /**
     * Requires both a status of 0 from Google Play services and an installed com.android.vending
     * package. getApplicationInfo throws when that package is missing, which gives false.
     */
    private fun isPlayServicesAvailableForPurchase(): Boolean {
        val av = GoogleApiAvailability.getInstance()
        val result = av.isGooglePlayServicesAvailable(this)
        if (result == 0) {
            try {
                val context = CalbeVex.context
                val packageManager = context.packageManager
                packageManager.getApplicationInfo("com.android.vending", 0)
                return true
            } catch (ex: Exception) {
                return false
            }
        }
        return false
    }

    /**
     * Shown only while the activity is alive. It has a single OK button and no close icon.
     */
    private fun showNoGoogleDialog() {
        if (!isFinishing && !isDestroyed) {
            val dialog = CommonDialog(this, R.style.MyDialog)
            dialog.titleText = getString(R.string.alert)
            dialog.titleColor = R.color.account_text
            dialog.iconRes = 0
            dialog.messageText = getString(R.string.device_no_google)
            dialog.messageAlignment = 1
            dialog.showPositive = true
            dialog.showNegative = false
            dialog.positiveText = getString(R.string.ok)
            dialog.positiveColor = R.color.account_text
            dialog.negativeText = null
            dialog.negativeColor = R.color.account_text
            dialog.showClose = false
            dialog.clickListener = NoGoogleDialogListener()
            dialog.show()
        }
    }

    /**
     * Started from the application context. Any exception, such as having no app that can open the
     * URL, is swallowed, so the tap simply does nothing.
     */
    private fun openUrl(url: String) {
        try {
            val intent = Intent("android.intent.action.VIEW")
            intent.data = Uri.parse(url)
            intent.flags = 268435456
            CalbeVex.context.startActivity(intent)
        } catch (ignored: Exception) {
        }
    }

    /**
     * The config comes from the force_lead_app preference. Malformed JSON is ignored. The notice
     * appears only when both content and package are non-empty. Once it is inflated,
     * switchAppShown blocks back. The title falls back to the notice string and the button text to
     * "OK". The download link and package are handed to SwitchAppClickListener.
     */
    private fun handleForceLeadApp(config: String?) {
        if (config != null) {
            val jsonObject: JSONObject
            try {
                jsonObject = JSONObject(config)
            } catch (ignored: Exception) {
                return
            }
            val content = jsonObject.optString("content", "")
            val download = jsonObject.optString("download", "")
            val packageName = jsonObject.optString("package", "")
            if (content.isNotEmpty() && packageName.isNotEmpty()) {
                val inflate = findViewById<ViewStub>(R.id.stub_switch_app).inflate()
                if (inflate != null) {
                    switchAppShown = true
                    (inflate.findViewById<View>(R.id.tv_title) as TextView).text =
                        jsonObject.optString("title", getString(R.string.notice))
                    (inflate.findViewById<View>(R.id.tv_content) as TextView).text = content
                    val textView2 = inflate.findViewById<View>(R.id.tv_ok) as TextView
                    textView2.text = jsonObject.optString("button", "OK")
                    textView2.setOnClickListener(SwitchAppClickListener(download, packageName))
                }
            }
        }
    }

    /**
     * The cache map is created on the first call. Example: the first call for R.id.drawer runs
     * findViewById and stores the result, and later calls return the stored view without searching
     * the layout again.
     */
    fun findCachedView(i: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![i]
        if (view == null) {
            view = findViewById(i)
            viewCache!![i] = view
        }
        return view
    }

    /**
     * Lives in the companion object, so the flag is shared by every instance and lasts for the
     * whole process.
     */
    companion object {
        @JvmField
        var isFirstLaunch: Boolean = true
    }
}
