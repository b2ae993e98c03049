/*
 * Runs the main screen's VPN connect and disconnect flow and the ads, reward time and error
 * dialogs around it, as a delegate of the host view that pushes UI changes through runOnView. The
 * host calls restoreState and release as a pair. restoreState registers broadcast receivers and
 * binds the VPN service connection, and release undoes both. Connect requests go through connectTo
 * or startSmartConnect, then dealStartConnect, then connectServer or requestSmartServers. Failures
 * come back through connectOrRetry into handleConnectError. State is shared through the AppState
 * singleton, the BannerAdPresenter held in connectController, and the companion flags.
 */
package app.home.actions

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.DeadObjectException
import android.os.Handler
import android.view.Gravity
import android.view.View
import android.widget.Toast
import com.gallarel.framework.DarkmagicApplication
import com.gallarel.framework.ui.activity.DarkmagicMVPAppCompatActivity
import com.calbevex.connect.aidl.ICalbeVexService
import com.calbevex.connect.bg.BaseService
import java.util.ArrayList
import java.util.Random
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.jetbrains.anko.doAsync
import org.json.JSONArray
import app.account.tasks.AnnouncementLambda
import app.account.tasks.ConnectStats
import app.account.tasks.MarqueeFetcher
import app.account.tasks.UserAccount
import app.ad.nativeload.AdCache
import app.ad.slot.NativeSlot
import app.ad.slot.InterstitialSlot
import analytics.EventTracker
import app.account.ui.MainConfig
import app.config2.ConfigData
import app.config2.MainConfig as ConnectConfig
import app.config2.ProfileConfig
import app.config2.VideoConfig
import app.dialog.TipDialog
import app.ads.flow.BannerAdPresenter
import app.ads.flow.ReceiverRefOne as ControllerReceiverRefOne
import app.ads.flow.ReceiverRefTwo as ControllerReceiverRefTwo
import app.ads.flow.IncentiveHelper
import app.ads.flow.LessPremiumDialog
import app.ads.flow.PremiumTrialToast
import app.ads.prefs.MainConfig as MainPrefs
import app.intents.AppPrefs
import app.intents.AppState
import app.prefs.PreferenceStore
import app.service.binder.StateListener
import app.service.binder.UfoServiceConnection
import app.util.FeedbackLog
import app.broadcast.IntentBroadcaster
import app.ui.delegate.BaseDelegate
import calbevex.free.unblock.proxy.vpn.ad.AdActivity
import calbevex.free.unblock.proxy.vpn.ad.AdFrameLayout
import calbevex.free.unblock.proxy.vpn.ad.adenum.AdPosition
import calbevex.free.unblock.proxy.vpn.base.CalbeVex
import calbevex.free.unblock.proxy.vpn.connect.StatisticFilter
import calbevex.free.unblock.proxy.vpn.home.ui.MainActivity
import unnamed.BannerAdCallback
import unnamed.DomainLambda
import unnamed.MainActivityAction
import unnamed.MainActivityAction2
import unnamed.UpgradeCheckLambda1 as UpgradeCheckLambda
import wifisecurity.ufovpn.android.R
import kotlin.random.Random as KRandom

class ConnectPresenter(
    @JvmField val view: MainPageHost
) : BaseDelegate<MainPageHost>(view), StateListener {
    /**
     * Assumes the host view is also a DarkmagicMVPAppCompatActivity. Any other host fails with a
     * ClassCastException when the presenter is constructed.
     */
    @JvmField val activity: Activity = view as DarkmagicMVPAppCompatActivity<*>
    val handler = Handler()
    /**
     * The service connection is bound in restoreState and unbound in release. Its service is null
     * while unbound, so every use here is null-checked.
     */
    val vpnServiceBinder = UfoServiceConnection(handler, true)
    val connectController: BannerAdPresenter = BannerAdPresenter(this)
    /**
     * Server ids already tried during one smart-connect round. startSmartConnect clears the list,
     * and requestSmartServers sends it with each request.
     */
    var triedServers: ArrayList<String>? = ArrayList()
    /**
     * Set by connectTo and startSmartConnect. startSmartConnect sets it to true only when it has
     * to disconnect an active connection first.
     */
    var forceReconnect = false

    var isSmart = false
    var stopAfterConnect = false
    /**
     * Smart attempts in the current round. requestSmartServers increments it on every call, even
     * when the attempt is then cancelled.
     */
    var smartAttemptCount = 0
    var isResumed = false
    /**
     * awaitingNetwork and pendingNetworkCheck together defer the upgrade check. checkNetworkOnce
     * sets both when there is no network. The network-state broadcast then clears awaitingNetwork
     * once a network appears, so the deferred check runs only once.
     */
    var awaitingNetwork = true
    var pendingNetworkCheck = false
    // The receivers registered in restoreState, kept so release() unregisters these same objects.
    private val receiverRefs = arrayOf<(Context, Intent) -> Unit>(
        ConnectReceiverRefOne(this), ConnectReceiverRefTwo(this), ConnectReceiverRefThree(this),
        ConnectReceiverRefFour(this), ConnectReceiverRefFive(this), ConnectReceiverRefSix(this)
    )
    /**
     * Receivers owned by connectController, registered and unregistered alongside the presenter's
     * own receivers.
     */
    private val controllerRefs = arrayOf<(Context, Intent) -> Unit>(ControllerReceiverRefOne(connectController), ControllerReceiverRefTwo(connectController))

    /**
     * Cancels the controller's countdown and clears its counting flag. Unlike stop, it leaves the
     * stopped flag and the panel alone.
     */
    fun stopCountdown() {
        connectController.countDownTimer?.cancel()
        connectController.counting = false
    }

    /**
     * Shows a Retry/Cancel dialog for a failed connection. errorTag is handed to the dialog
     * listener, for example "connect(404)".
     */
    fun showErrorDialog(title: String, message: String, isExtra: Boolean, errorTag: String) {
        // Showing a dialog on a finishing or destroyed activity would fail with a bad window
        // token, so this returns without showing anything.
        if (activity.isFinishing || activity.isDestroyed) return
        // isExtra centres the detail text. Otherwise it aligns to the start.
        val gravity = if (isExtra) Gravity.CENTER_HORIZONTAL else Gravity.START
        val retryLabel = activity.getString(R.string.retry)
        val cancelLabel = activity.getString(R.string.cancel)
        val dialog = TipDialog(activity, R.style.MyDialog)
        dialog.title = title
        dialog.titleColorRes = R.color.error_tip_title
        dialog.titleIconRes = 0
        dialog.detail = message
        dialog.detailGravity = gravity
        dialog.showConfirm = true
        dialog.showCancel = true
        dialog.confirmText = retryLabel
        dialog.confirmColorRes = R.color.ad_stroke_color
        dialog.cancelText = cancelLabel
        dialog.cancelColorRes = R.color.account_text
        dialog.showClose = false
        dialog.listener = ConnectFailDialogListener(this, activity, errorTag)
        dialog.show()
    }

    /**
     * Reads the service's state number and uses it as an index into BaseService.State. The view is
     * told first, and then AppState is updated.
     */
    override fun updateState(binder: ICalbeVexService) {
        val state = try {
            BaseService.State.values()[binder.state]
        } catch (e: DeadObjectException) {
            BaseService.State.Idle
        }
        runOnView(MainActivityAction2(7, state))
        AppState.connectionState = state
    }

    /**
     * Preloads the ads the connect flow may show. LOADING_AD is requested only while connected.
     * CONNECT_AD and RESULT_NATIVE_AD are requested on every call.
     */
    fun loadConnectAds() {
        if (AppState.isConnected) {
            AdCache.loadAd(
                CalbeVex.appContext,
                AdPosition.LOADING_AD,
                null
            )
        }

        val adCache = AdCache
        adCache.loadAd(CalbeVex.appContext, AdPosition.CONNECT_AD, null)
        adCache.loadAd(CalbeVex.appContext, AdPosition.RESULT_NATIVE_AD, null)
    }

    /**
     * Does nothing while the service is unbound.
     */
    fun syncServiceState() {
        val binder = vpnServiceBinder.service ?: return
        updateState(binder)
    }

    /**
     * Hides the container first. The AdBindAction callback gets both the container and its
     * ad_container frame once the ad for pos loads.
     */
    fun loadAdInto(container: View, pos: AdPosition) {
        val frame = container.findViewById<View>(R.id.ad_container) as AdFrameLayout
        container.setVisibility(View.GONE)

        val callback = AdBindAction(this, pos, container, frame)
        AdCache.loadAd(
            DarkmagicApplication.getContext(),
            pos,
            BannerAdCallback(1, callback)
        )
    }

    /**
     * Connects, toggles or rejects a server request. It goes ahead if already connected, if the
     * user is premium, or if the server is not "premium". Any other case shows an "Invalid" toast
     * and refreshes the status.
     */
    fun connectTo(server: ConfigData, forceReconnect: Boolean, entrance: String) {
        val isPro = (view as MainActivity).isPremium
        val status = server.status
        val isConnected = AppState.isConnected
        if (isConnected || isPro || status != "premium") {
            // Premium users see no ads, so only non-premium users preload the result ad.
            if (!isPro) {
                AdCache.loadAd(
                    DarkmagicApplication.getContext(),
                    AdPosition.RESULT_NATIVE_AD,
                    null
                )
            }
            this.forceReconnect = forceReconnect
            isSmart = server.enabled
            stopAfterConnect = false
            // Already connected and not forcing a reconnect means this click is a disconnect.
            // dealStartConnect takes that path when the state is Connected.
            if (isConnected && !forceReconnect) {
                StatisticFilter.addRecord(message = "to disconnect from: $entrance")
                dealStartConnect(server, false)
                return
            }
            // For "limit" servers, ConnectServerAction receives a mode: 0, 1, or 2 from the
            // dialog.
            if (status == "limit") {
                // Limited servers first check the remaining reward time
                val helper = IncentiveHelper.INSTANCE
                val callback = ConnectServerAction(this, entrance, server)
                if (!helper.isIncentiveEnabled()) {
                    callback.invoke(0)
                } else if (MainConfig.getInstance().isPro()) {
                    callback.invoke(0)
                } else {
                    val remaining = AppPrefs.getInstance().getRewardTime()
                    val chances = AppPrefs.getInstance().getRewardChances()
                    if (remaining <= 0) {
                        callback.invoke(0)
                    } else if (remaining - AppPrefs.getInstance().getInt("rttt", 900) > 0) {
                        helper.splitSeconds(remaining, PremiumTrialToast(activity))
                        callback.invoke(1)
                    } else if (chances > 0) {
                        // The dialog's boolean result picks mode 2 when true and mode 1 when
                        // false. Nothing is invoked until the user answers.
                        helper.splitSeconds(remaining, LessPremiumDialog(activity) { callback.invoke(if (it) 2 else 1) })
                    } else {
                        helper.splitSeconds(remaining, PremiumTrialToast(activity))
                        callback.invoke(1)
                    }
                }
            } else {
                StatisticFilter.addRecord(
                    message = "to connect isSmart:$isSmart $status from: $entrance"
                )
                dealStartConnect(server, false)
            }
            return
        }
        Toast.makeText(DarkmagicApplication.getContext(), "Invalid", Toast.LENGTH_SHORT).show()
        runOnView(MainActivityAction.statusRefreshed)
    }

    /**
     * Starts a new smart round: resets the attempt count and tried servers, and sets the shared
     * connectMode to "smart".
     */
    fun startSmartConnect(entrance: String) {
        isSmart = true
        connectMode = "smart"
        smartAttemptCount = 0
        triedServers?.clear()
        AdCache.loadAd(DarkmagicApplication.getContext(), AdPosition.RESULT_NATIVE_AD, null)
        val state = AppState.connectionState
        // Debug log text; only the debug flag is read
        val message = "startSmartConnect ${state.name}"
        FeedbackLog.isDebug()
        // When already connected, it only disconnects here, with forceReconnect set. No server
        // request is made in that case.
        if (state == BaseService.State.Connected) {
            forceReconnect = true
            disconnectVpn()
        } else {
            forceReconnect = false
            runOnView(MainActivityAction.connectingStateAlt)
            StatisticFilter.addRecord(message = "to smart connect from: $entrance")
            requestSmartServers()
        }
    }

    /**
     * Marks the state Stopping before anything else, so state checks made meanwhile see the
     * disconnect.
     */
    fun disconnectVpn() {
        AppState.connectionState = BaseService.State.Stopping
        runOnView(MainActivityAction.stoppingStateAlt)
        val isPro = (view as MainActivity).isPremium
        // Premium users just get a status broadcast of false. Everyone else goes through the
        // controller so ad handling can run.
        if (isPro) {
            AppState.broadcastVpnStatus(false)
        } else {
            val controller = connectController
            FeedbackLog.isDebug()
            // Clears the controller's ad and failure flags from the previous connect. Stale flags
            // would otherwise trigger result or failure ads for this disconnect.
            controller.adShown = false
            controller.connectFailed = false
            BannerAdPresenter.resultShowPending = false
            controller.waitingAd = false
            controller.loadingShown = false
            controller.loadingJob?.cancel()
            // finishDisconnect runs later on the main thread. The job is kept on the controller so
            // it can be cancelled there.
            controller.job = GlobalScope.launch(Dispatchers.Main) {
                controller.finishDisconnect()
            }
        }
    }

    /**
     * Forwards the choice to the service, if bound. Declining also logs "remain_video_show".
     */
    fun useRewardTime(use: Boolean) {
        vpnServiceBinder.service?.onUseRewardTime(use)
        if (!use) {
            EventTracker.getInstance().logEvent("remain_video_show")
        }
    }

    /**
     * Handles the broadcasts registered in restoreState. An action with no branch here is ignored.
     */
    override fun onReceive(context: Context, intent: Intent) {
        when (intent.action) {
            "com.darkmagic.android.framework.message.event.ACTION_main_panel_config" -> {
                runOnView(MainActivityAction.nullReceiverCheck)
            }
            "com.darkmagic.android.framework.message.event.ACTION_stop_vpn" -> {
                // Asks the bound service to stop and broadcasts a disconnected status. With no
                // service bound, only the broadcast happens.
                vpnServiceBinder.service?.onStopClicked()
                AppState.broadcastVpnStatus(false)
            }
            "com.darkmagic.android.framework.message.event.ACTION_network_state_changed" -> {
                runOnView(ResumeAction)
                // Runs only when checkNetworkOnce found no network earlier. Clearing
                // awaitingNetwork means later network changes do not repeat the upgrade check.
                if (awaitingNetwork && pendingNetworkCheck) {
                    val cm = DarkmagicApplication.getContext().getSystemService("connectivity") as ConnectivityManager
                    val info = cm.activeNetworkInfo
                    if (info != null && info.isConnectedOrConnecting) {
                        awaitingNetwork = false
                        UserAccount.checkUpgrade(UpgradeCheckLambda(1, this))
                    }
                }
            }
            "com.darkmagic.android.framework.message.event.ACTION_tip_relogin" -> {
                // Re-asserts the connected UI and status only when the stored state is Connected.
                if (AppState.connectionState == BaseService.State.Connected) {
                    runOnView(MainActivityAction.connectedState)
                    AppState.broadcastVpnStatus(true)
                }
            }
            "com.darkmagic.android.framework.message.event.ACTION_connect_vpn" -> {
                connectOnAction()
            }
        }
    }

    /**
     * Each receiver is registered from receiverRefs so release can unregister the very same
     * object. A newly built receiver would never be removed.
     */
    override fun restoreState(savedInstanceState: Bundle?) {
        IntentBroadcaster.register(
            "com.darkmagic.android.framework.message.event.ACTION_network_state_changed",
            receiverRefs[0]
        )
        IntentBroadcaster.register(
            "com.darkmagic.android.framework.message.event.ACTION_tip_relogin",
            receiverRefs[1]
        )
        IntentBroadcaster.register(
            "com.darkmagic.android.framework.message.event.ACTION_main_panel_config",
            receiverRefs[2]
        )
        IntentBroadcaster.register(
            "com.darkmagic.android.framework.message.event.ACTION_connect_vpn",
            receiverRefs[3]
        )
        IntentBroadcaster.register(
            "com.darkmagic.android.framework.message.event.ACTION_stop_vpn",
            receiverRefs[4]
        )
        IntentBroadcaster.register(
            "com.darkmagic.android.framework.message.event.ACTION_app_backstage",
            receiverRefs[5]
        )

        // The auto-disconnect time is worked out once here, at bind time.
        vpnServiceBinder.bind(activity, getAutoDisconnectMillis(), this)
        val controller = connectController
        IntentBroadcaster.register(
            "com.darkmagic.android.framework.message.event.ACTION_vpn_prepare",
            controllerRefs[0]
        )
        IntentBroadcaster.register(
            "com.darkmagic.android.framework.message.event.ACTION_show_connect_result",
            controllerRefs[1]
        )

        // Resets the shared one-shot flag so checkNetworkOnce runs once more for this presenter.
        networkCheckDone = false
        UserAccount.doAsync(task = MarqueeFetcher(DomainLambda(1, this)))

        val config: PreferenceStore = MainPrefs.getInstance()
        // Stores first_use_time only when none is stored, so later starts keep the first value.
        if (config.getLong("first_use_time", 0L) == 0L) {
            val currentTimeMillis = System.currentTimeMillis()
            config.prefs.edit().putLong("first_use_time", currentTimeMillis).apply()
        }
    }

    /**
     * Mirrors restoreState: the same eight receivers are removed and the service is unbound,
     * before the base release runs.
     */
    override fun release() {
        IntentBroadcaster.unregister(
            "com.darkmagic.android.framework.message.event.ACTION_network_state_changed",
            receiverRefs[0]
        )
        IntentBroadcaster.unregister(
            "com.darkmagic.android.framework.message.event.ACTION_tip_relogin",
            receiverRefs[1]
        )
        IntentBroadcaster.unregister(
            "com.darkmagic.android.framework.message.event.ACTION_main_panel_config",
            receiverRefs[2]
        )
        IntentBroadcaster.unregister(
            "com.darkmagic.android.framework.message.event.ACTION_connect_vpn",
            receiverRefs[3]
        )
        IntentBroadcaster.unregister(
            "com.darkmagic.android.framework.message.event.ACTION_stop_vpn",
            receiverRefs[4]
        )
        IntentBroadcaster.unregister(
            "com.darkmagic.android.framework.message.event.ACTION_app_backstage",
            receiverRefs[5]
        )

        vpnServiceBinder.unbind(activity)
        val controller = connectController
        IntentBroadcaster.unregister(
            "com.darkmagic.android.framework.message.event.ACTION_vpn_prepare",
            controllerRefs[0]
        )
        IntentBroadcaster.unregister(
            "com.darkmagic.android.framework.message.event.ACTION_show_connect_result",
            controllerRefs[1]
        )
        super.release()
    }

    /**
     * Cancels the countdown and marks the controller stopped, then hides the upper panel.
     */
    override fun stop() {
        val controller = connectController
        controller.countDownTimer?.cancel()
        controller.stopped = true
        controller.counting = false
        controller.presenter.runOnView(MainActivityAction.upperPanelHidden)
    }

    /**
     * Refreshes the controller's pro flag and clears its stopped flag on every resume. Pro users
     * return before any ad loading.
     */
    override fun resume() {
        isResumed = true
        val controller = connectController
        val isPro = MainConfig.getInstance().isPro()
        controller.isPro = isPro
        controller.stopped = false
        if (isPro) return

        AdCache.loadAd(
            DarkmagicApplication.getContext(),
            AdPosition.MAIN_BANNER,
            BannerAdCallback(0, controller)
        )

        // One-shot flag, cleared before showing so the back ad appears at most once per setting.
        if (BannerAdPresenter.showBackAd) {
            BannerAdPresenter.showBackAd = false
            val pos = AdPosition.MAIN_BACK_AD
            val slot = AdCache.getCachedAd(pos, null)
            // Native ads open in AdActivity and interstitials show themselves. A null slot shows
            // nothing and is logged as "fail". Any other slot type is not shown but is logged as
            // "success".
            when (slot) {
                is NativeSlot -> AdActivity.start(
                    DarkmagicApplication.getContext(),
                    false,
                    slot,
                    pos,
                    null
                )
                is InterstitialSlot -> slot.show()
            }
            EventTracker.getInstance().logEventWithParam(
                "mainback_show",
                "adresult",
                if (slot == null) "fail" else "success"
            )
        }
        if (AppState.isConnected) {
            AdCache.loadAd(
                DarkmagicApplication.getContext(),
                AdPosition.DIALOG_NATIVE,
                null
            )
        }
        controller.presenter.loadConnectAds()
    }

    override fun pause() {
        isResumed = false
    }

    /**
     * Called on the connect_vpn broadcast.
     */
    fun connectOnAction() {
        EventTracker.getInstance().logEvent("connect_successful")
        // getAndSet clears the flag atomically and returns its old value. If a stop was requested
        // while connecting, the state is marked Stopped; otherwise the service is started. The event
        // above is logged in both cases.
        val wasRunning = AppState.serviceStarted.getAndSet(false)
        if (wasRunning) {
            AppState.connectionState = BaseService.State.Stopped
        } else {
            AppState.startVpnService()
        }
    }

    /**
     * Returns true when AppState.serviceStarted is set, after passing message to the view. Callers
     * treat true as "stop this attempt".
     */
    fun cancelIfPending(message: String? = null): Boolean {
        if (AppState.serviceStarted.get()) {
            runOnView(MainActivityAction2(1, message))
            return true
        }
        return false
    }

    /**
     * Cancels pending controller work, resets "conn_random" to 0, and restarts connection stats.
     * It then runs the request on UserAccount's dispatcher, and ConnectResultHandler gets the
     * outcome.
     */
    fun connectServer(server: ConfigData, flag: Boolean) {
        connectController.cancelPending()
        ProfileConfig.getInstance().prefs.edit().putInt("conn_random", 0).apply()
        ConnectStats.instance.initStats()
        val callback = ConnectResultHandler(this)
        GlobalScope.launch(UserAccount.dispatcher) {
            UserAccount.requestConnect(callback, server, flag)
        }
    }

    fun requestSmartServers() {
        // The message is built before the check runs, so smartAttemptCount goes up even when the
        // attempt is cancelled. For example, a second call builds "Trying 2 smartConnection…".
        if (cancelIfPending("Trying ${++smartAttemptCount} smartConnection, but canceled!!!")) return
        connectController.cancelPending()
        ProfileConfig.getInstance().prefs.edit().putInt("conn_random", 0).apply()
        ConnectStats.instance.initStats()
        val array = JSONArray()
        // A null or empty tried list sends an empty JSON array.
        triedServers?.forEach { array.put(it) }
        UserAccount.loadConnectOptions(array, SmartConnectResultHandler(this))
    }

    /**
     * Maps a connect error code to a dialog or view action and logs it. It then always resets the
     * UI to stopped and reloads connect ads. startNanos comes from System.nanoTime.
     */
    fun handleConnectError(
        errorCode: Int,
        deviceLimited: Boolean,
        toOpen: Boolean,
        fromAction: String,
        serverId: String?,
        startNanos: Long
    ) {
        // Does nothing if a pending start is active. In that case the view gets the cancel action
        // instead.
        if (cancelIfPending()) return
        // Elapsed time in whole milliseconds. For example, 2,500,000,000 ns since start gives
        // 2500.
        val elapsed = TimeUnit.MILLISECONDS.convert(
            System.nanoTime() - startNanos,
            TimeUnit.NANOSECONDS
        )
        ConnectStats.instance.recordUsage("", elapsed, true)
        var handled = false
        when (errorCode) {
            400, 500 -> {
                showErrorDialog(
                    activity.getString(R.string.connection_failed),
                    activity.getString(R.string.ufo_error_contact_us),
                    true,
                    "$fromAction($errorCode)"
                )
                handled = true
            }
            502, 504 -> {
                showErrorDialog(
                    activity.getString(R.string.server_full),
                    activity.getString(R.string.server_busy_later),
                    true,
                    "$fromAction($errorCode)"
                )
                handled = true
            }
            10030 -> {
                val title = activity.getString(R.string.connect_limit_title)
                val fmt = activity.getString(R.string.connect_limit_detail)
                // The detail string is formatted with the server id, or with "some" when the id is
                // null.
                val name = serverId ?: "some"
                val message = String.format(fmt, name)
                val confirm = activity.getString(R.string.i_know)
                val cancel = activity.getString(R.string.reset_pwd)
                val dialog = TipDialog(activity, R.style.MyDialog)
                dialog.title = title
                dialog.titleColorRes = R.color.error_tip_title
                dialog.titleIconRes = 0
                dialog.detail = message
                dialog.detailGravity = Gravity.CENTER_HORIZONTAL
                dialog.showConfirm = true
                dialog.showCancel = true
                dialog.confirmText = confirm
                dialog.confirmColorRes = R.color.account_text
                dialog.cancelText = cancel
                dialog.cancelColorRes = R.color.account_text
                dialog.showClose = false
                dialog.listener = ChangePasswordDialogListener(this)
                dialog.show()
                // The event name reflects the device limit shown to each tier: five devices for
                // premium, one for free.
                if ((view as MainActivity).isPremium) {
                    EventTracker.getInstance().logEvent("5devices_show")
                } else {
                    EventTracker.getInstance().logEvent("1device_show")
                }
                handled = true
            }
            404, 10040 -> {
                if (deviceLimited) {
                    showErrorDialog(
                        activity.getString(R.string.server_full),
                        activity.getString(R.string.server_busy_later),
                        true,
                        "$fromAction($errorCode)"
                    )
                } else {
                    showErrorDialog(
                        activity.getString(R.string.server_full),
                        activity.getString(R.string.server_busy_another),
                        true,
                        "$fromAction($errorCode)"
                    )
                }
                handled = true
            }
            10045 -> {
                // A closed city server starts a fresh smart round. stoppedState is still pushed to
                // the view after this.
                startSmartConnect("this city-server was closed")
                handled = true
            }
            // These codes leave handled false, so "connect_fail" is not logged for them.
            403, 10070 -> {
                runOnView(MainActivityAction.chinaTipShown)
            }
            10043 -> {
                if (serverId != null) {
                    runOnView(MainActivityAction2(3, serverId))
                }
                handled = true
            }
            10042 -> {
                // Turns off incentives in VideoConfig, so later isIncentiveEnabled checks
                // elsewhere may read it as off.
                VideoConfig.getInstance().prefs.edit().putBoolean("incentive_enable", false).apply()
                runOnView(MainActivityAction.ipBlockedShown)
                handled = true
            }
            else -> {
                showErrorDialog(
                    activity.getString(R.string.connection_failed),
                    activity.getString(R.string.no_network_tip),
                    false,
                    "$fromAction(-1)"
                )
                handled = true
            }
        }
        if (handled) {
            EventTracker.getInstance().logEvent("connect_fail")
        }
        // Logged independently of handled.
        if (toOpen) {
            EventTracker.getInstance().logEvent("connect_fail_of_admin")
        }
        runOnView(MainActivityAction.stoppedState)
        ConnectStats.instance.recordState(true)
        loadConnectAds()
    }

    /**
     * Disconnects when Connected and otherwise starts a connection. flag set while connected marks
     * stopAfterConnect, and flag is passed on to the request otherwise.
     */
    fun dealStartConnect(server: ConfigData, flag: Boolean) {
        // Debug log text; only the debug flag is read
        val message = "dealStartConnect ${AppState.connectionState.name}"
        FeedbackLog.isDebug()
        if (AppState.connectionState == BaseService.State.Connected) {
            if (flag) stopAfterConnect = true
            disconnectVpn()
            EventTracker.getInstance().logEvent("click_disconnect")
        } else {
            runOnView(MainActivityAction.connectingState)
            connectServer(server, flag)
        }
    }

    /**
     * Runs at most once per restoreState, because networkCheckDone is static. Calls with online
     * false return without using up that one run.
     */
    fun checkNetworkOnce(online: Boolean) {
        if (!online || networkCheckDone) return
        networkCheckDone = true
        val cm = DarkmagicApplication.getContext().getSystemService("connectivity") as ConnectivityManager
        val info = cm.activeNetworkInfo
        // With no active network, the upgrade check is deferred to the network-state broadcast.
        if (info == null || !info.isConnectedOrConnecting) {
            pendingNetworkCheck = true
            awaitingNetwork = true
        } else {
            // With a network, it checks for an upgrade and fetches announcements in the
            // background.
            UserAccount.checkUpgrade(UpgradeCheckLambda(0, this))
            val callback = AnnouncementHandler(this)
            UserAccount.doAsync(task = AnnouncementLambda(callback))
        }
    }

    /**
     * Parses the "auto_disconnect" config as "min-max" minutes and returns milliseconds. A missing
     * dash, a bad number, a non-positive bound or a null value gives 0.
     */
    fun getAutoDisconnectMillis(): Long {
        val range = ConnectConfig.getInstance().prefs.getString("auto_disconnect", "")
        if (range != null) {
            if (!range.contains("-")) return 0L
            val parts = range.split("-")
            if (parts.size == 2) {
                try {
                    val min = Integer.parseInt(parts[0])
                    val max = Integer.parseInt(parts[1])
                    if (min > 0 && max > 0) {
                        // For "15-15", 15 × 60 = 900 s, which gives 900000 ms. For "10-30",
                        // nextInt(20) + 10 gives 10 to 29 minutes.
                        val seconds = if (min == max) {
                            (min * 60).toLong()
                        } else {
                            ((Random().nextInt(Math.abs(max - min)) + min) * 60).toLong()
                        }
                        return seconds * 1000L
                    }
                } catch (ignored: Exception) {
                }
            }
        }
        return 0L
    }

    /**
     * Adds reward seconds and shows the reward dialog. A positive argument is used as given. Zero
     * or less counts a reward in "rwt" and draws the amount from the VideoConfig range.
     */
    fun addTimeAllowance(seconds: Int) {
        var extra = seconds
        if (seconds <= 0) {
            val holder = AppPrefs.getInstance()
            holder.putInt("rwt", holder.getInt("rwt", 0) + 1)
            holder.save()
            val rangeStr = VideoConfig.getInstance().getString(VideoConfig.rewardRangeKey)
            extra = if (rangeStr != null) {
                try {
                    if (rangeStr.contains("-")) {
                        val parts = rangeStr.split("-")
                        val min = Integer.parseInt(parts[0])
                        val max = Integer.parseInt(parts[1])
                        // Rounds to 5-minute steps. For "600-1800": 600/60/5 = 2 and 1800/60/5 =
                        // 6, so nextInt(2, 7) × 300 gives 600 to 1800 in 300 s steps.
                        val rewardSecs = KRandom.nextInt((min / 60 / 5), (max / 60 / 5) + 1) * 5 * 60
                        // Ranges under 5 minutes round to 0. For example, "60-240" draws
                        // nextInt(0, 1) = 0, so a plain value from 60 to 239 is drawn instead.
                        if (rewardSecs == 0) KRandom.nextInt(min, max) else rewardSecs
                    } else {
                        Integer.parseInt(rangeStr)
                    }
                } catch (e: Exception) {
                    // A malformed range, or a missing value, gives 600 seconds.
                    600
                }
            } else {
                600
            }
        }
        // Adds to the stored reward time rather than replacing it.
        val stored = AppPrefs.getInstance().getRewardTime() + extra
        AppPrefs.getInstance().setRewardTime(stored)
        runOnView(RewardDialogShower(extra))
        // Only tells the service to use the time when incentives are enabled.
        if (IncentiveHelper.INSTANCE.isIncentiveEnabled()) {
            useRewardTime(true)
        }
    }

    companion object {
        @JvmField
        var networkCheckDone = false

        @JvmField
        var connectMode: String = ""

        /**
         * Routes a connect failure. With no started activities it only syncs state from the
         * service. Premium users get the error handled at once.
         */
        @JvmStatic
        fun connectOrRetry(
            delegate: ConnectPresenter,
            errorCode: Int,
            deviceLimited: Boolean,
            toOpen: Boolean,
            fromAction: String,
            serverId: String?,
            startNanos: Long
        ) {
            FeedbackLog.isDebug()
            if (!CalbeVex.getInstance().hasStartedActivities()) {
                delegate.syncServiceState()
            } else if ((delegate.view as MainActivity).isPremium) {
                delegate.handleConnectError(
                    errorCode,
                    deviceLimited,
                    toOpen,
                    fromAction,
                    serverId,
                    startNanos
                )
            } else {
                // For free users, the error handling is wrapped in ConnectInvoker and stored on
                // the controller instead of running here. connectFailed marks that it is pending.
                val controller = delegate.connectController
                val failedAction = ConnectInvoker(
                    delegate,
                    errorCode,
                    deviceLimited,
                    toOpen,
                    fromAction,
                    serverId,
                    startNanos
                )
                controller.connectFailed = true
                controller.failedAction = failedAction
                val position = AdPosition.CONNECT_AD
                // Debug log text; only the debug flag is read
                val message = "setConnectFailed ${controller.waitingAd} " +
                        "${AdCache.hasCachedAd(position)} ${position.isRequesting}"
                FeedbackLog.isDebug()
                // When the controller is waiting on an ad, closeLoading(true) is called.
                if (controller.waitingAd) {
                    controller.closeLoading(true)
                }
            }
        }
    }
}
