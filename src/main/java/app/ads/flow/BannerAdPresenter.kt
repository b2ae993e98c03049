/*
 * Coordinates connect-time ads for a ConnectPresenter through broadcast intents and flags that it
 * shares with its helper classes. A vpn_prepare intent either connects at once for pro users or
 * launches ConnectAdWaiter on the main dispatcher. update then connects and shows a cached ad, or
 * goes straight to finish when none is shown. finish clears pending work and either shows the
 * result or records it in the companion flags. The reward flow resets its own flags and loads a
 * rewarded ad.
 */
package app.ads.flow

import android.content.Context
import android.content.Intent
import android.os.CountDownTimer
import app.ad.nativeload.AdCache
import app.ad.slot.InterstitialSlot
import app.ad.slot.NativeSlot
import app.home.actions.ConnectPresenter
import app.home.actions.MainPageHost
import app.intents.AppState
import calbevex.free.unblock.proxy.vpn.ad.AdActivity
import calbevex.free.unblock.proxy.vpn.ad.adenum.AdPosition
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Drives the ads around a connect for the home presenter: the connect ad waited for before the VPN
 * starts and shown before the result screen, the disconnect ad, and the reward video with its
 * loading countdown.
 */
class BannerAdPresenter(@JvmField val presenter: ConnectPresenter) {
    /**
     * Static, so these flags outlive any one presenter and are shared by all instances.
     */
    companion object {
        /** The result screen is owed once the app is back in the foreground. */
        @JvmField
        var resultShowPending = false

        /** The main-back ad is shown on the next resume. */
        @JvmField
        var showBackAd = false
    }

    // Reward video
    @JvmField var started = false
    @JvmField var elapsed = 0
    @JvmField var mode = 0
    @JvmField var pendingAd = 0
    @JvmField var countdown = 0
    @JvmField var countDownTimer: CountDownTimer? = null
    @JvmField var counting = false
    // The loading dialog's flag is the one StartCountdownAction reads: the countdown's end lets the next video start.
    var dialogShowing: Boolean by this::started
    @JvmField var rewarded = false
    @JvmField var adShown = false
    @JvmField var retryCount = 0
    @JvmField var failCount = 0
    @JvmField var disabled = false
    @JvmField val config: IncentiveHelper = IncentiveHelper.INSTANCE

    // Connect ad
    @JvmField var connectAdDone = false
    /**
     * pendingLoad and pendingShow mark what update still owes: connecting and showing the ad, or
     * only going on to the result.
     */
    @JvmField var pendingLoad = false
    @JvmField var pendingShow = false
    @JvmField var waitBeforeCheck = false
    @JvmField var connectFailed = false
    @JvmField var failedAction: (() -> Unit)? = null
    @JvmField var waitingAd = false
    @JvmField var loadingShown = false
    @JvmField var loadingJob: Job? = null
    @JvmField var job: Job? = null
    @JvmField var stopped = false
    @JvmField var isPro = false

    /**
     * Cast on each use, so presenter.view must be a MainPageHost whenever finish reaches the
     * result.
     */
    private val host get() = presenter.view as MainPageHost

    /** The reward countdown started: a reward video is requested for it. */
    fun refreshUi(retry: Boolean) {
        // Per-run flags are reset; retryCount is kept only on a retry, so failures can be counted
        // across attempts.
        dialogShowing = true
        counting = true
        rewarded = false
        adShown = false
        disabled = false
        if (!retry) retryCount = 0
        requestAd(true)
    }

    fun requestAd(rewarded: Boolean) {
        // The parameter shadows the rewarded field; it is only handed to AdRewardCallback.
        AdCache.loadAd(presenter.activity, AdPosition.REWARDED_AD, AdRewardCallback(this, rewarded))
    }

    /** The reward video closed without a reward: the countdown ends now. */
    fun watchRewardFailed() {
        // After a reward this does nothing, so a later close cannot end the countdown early.
        if (rewarded) return
        countDownTimer?.cancel()
        counting = false
        started = false
        // cancel stops further ticks, and onFinish is then called directly so the end-of-countdown
        // work still runs at once.
        countDownTimer?.onFinish()
    }

    /**
     * ACTION_vpn_prepare: a server is chosen, so the connect ad is awaited before the VPN starts;
     * ACTION_show_connect_result: the connect ad was closed, so the result screen follows.
     */
    fun onReceive(context: Context, intent: Intent) {
        when (intent.action) {
            "com.darkmagic.android.framework.message.event.ACTION_vpn_prepare" -> {
                connectAdDone = false
                connectFailed = false
                failedAction = null
                adShown = false
                // Pro users skip the ad wait and connect at once, leaving the wait flags unset.
                if (isPro) {
                    presenter.connectOnAction()
                    return
                }
                waitingAd = true
                loadingShown = true
                pendingLoad = true
                // GlobalScope ties the wait to no lifecycle, so only closeLoading and
                // cancelPending cancel it.
                loadingJob = GlobalScope.launch(Dispatchers.Main) {
                    ConnectAdWaiter(this@BannerAdPresenter).run()
                }
            }
            "com.darkmagic.android.framework.message.event.ACTION_show_connect_result" -> {
                finish(true)
            }
        }
    }

    /**
     * The connect ad wait is over: a pending load starts the VPN and shows the connect ad, a
     * pending show goes on to the result.
     */
    fun update(connect: Boolean) {
        // After vpn_prepare with no connect ad cached, adShown stays false, pendingShow becomes
        // true, and the second block calls finish in the same call.
        if (pendingLoad) {
            pendingLoad = false
            closeLoading(false)
            presenter.connectOnAction()
            val slot = AdCache.getCachedAd(AdPosition.CONNECT_AD, AdShowCallback(this, false))
            when (slot) {
                is NativeSlot -> {
                    adShown = true
                    AdActivity.start(presenter.activity, true, slot, AdPosition.CONNECT_AD, null)
                }
                is InterstitialSlot -> {
                    adShown = true
                    slot.show()
                }
            }
            if (!adShown) pendingShow = true
        }
        if (pendingShow && !adShown) {
            pendingShow = false
            finish(connect)
        }
    }

    /** An interstitial connect ad was shown from the main screen: the result follows. */
    fun handleInterstitial() {
        finish(true)
    }

    /** Shows the connect or disconnect result, or keeps it pending while the app is hidden. */
    fun finish(connect: Boolean) {
        // Pending work is cancelled even when the result is deferred, so only resultShowPending
        // remains owed.
        cancelPending()
        if (stopped) {
            resultShowPending = true
            return
        }
        host.showConnectResult(connect)
    }

    /** Stops the VPN, then waits for the disconnect ad (the connect position) and shows the result. */
    suspend fun finishDisconnect() {
        // The flag is set for the first run and cleared before the second, so each run sees a
        // different value.
        waitBeforeCheck = true
        DisconnectAdCoroutine(this).run()
        waitBeforeCheck = false
        DisconnectAdCoroutine(this).run()
    }

    /** Ends the connect-ad wait; after a failed connect the stored action runs instead. */
    fun closeLoading(failed: Boolean) {
        waitingAd = false
        loadingShown = false
        loadingJob?.cancel()
        loadingJob = null
        // Only a failed close after a recorded connect failure runs failedAction, and it runs once
        // because it is cleared afterwards.
        if (failed && connectFailed) {
            connectFailed = false
            pendingLoad = false
            pendingShow = false
            failedAction?.invoke()
            failedAction = null
        }
    }

    fun cancelPending() {
        pendingLoad = false
        pendingShow = false
        waitingAd = false
        loadingJob?.cancel()
        loadingJob = null
        if (!AppState.isConnected) connectAdDone = false
    }
}
