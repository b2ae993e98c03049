/*
 * Runs the splash screen. onCreate starts the startup tasks, the ad preload, the slogan animation
 * and WelcomeAdCoroutine, and these collaborators call back into tryProceed, animateProgress and
 * goToMain. paused and pendingNavigate carry a move that arrives while the screen is paused over
 * to onResume. backToApp turns every exit into a plain finish().
 */
package calbevex.free.unblock.proxy.vpn.home.ui

import android.animation.ValueAnimator
import android.content.Intent
import android.os.Bundle
import app.account.tasks.AdsConfigFetchTask
import app.account.tasks.BackgroundLauncher
import app.account.tasks.DelayedResetTask
import app.account.tasks.DomainSelector
import app.account.tasks.LoginDoneCallback
import app.account.ui.MainConfig
import app.ad.nativeload.AdCache
import app.home.actions.AnimationEndListener
import app.home.actions.EnsureWelcomeFlow
import app.home.actions.SloganProgressListener
import app.home.actions.WelcomeAdCoroutine
import app.home.actions.WelcomeBrightnessSetter
import app.home.actions.WelcomeStateReset
import calbevex.free.unblock.proxy.vpn.ad.adenum.AdPosition
import com.gallarel.framework.ui.activity.DarkmagicAppCompatActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import wifisecurity.ufovpn.android.R

/**
 * Launcher splash: slogan progress, the LOADING_AD splash ad when one is ready, and the startup
 * work (settings sync, ads config, domain selection with token refresh, IP country); then the
 * home screen. Reopened with key_back_app on every return to the foreground; it then only shows
 * the ad and finishes back to the app.
 */
class WelcomeActivity : DarkmagicAppCompatActivity() {

    /**
     * Set by onPause and cleared by onResume; tryProceed reads it.
     */
    var paused = false
    var launchType = 0
    var backEnabled = false
    var countdownActive = false
    var adLoaded = false
    /**
     * Set by tryProceed while paused; onResume clears it and calls tryProceed again.
     */
    @JvmField
    var pendingNavigate = false
    /**
     * Captured when the activity object is built, so it measures time since construction, not
     * since onCreate.
     */
    val startTime = System.currentTimeMillis()
    /**
     * Read from the current intent on every access.
     */
    val backToApp: Boolean
        get() = intent.getBooleanExtra("key_back_app", false)
    /**
     * The running slogan animation, kept so it can be cancelled.
     */
    private var animator: ValueAnimator? = null

    override fun getLayoutResId(): Int = R.layout.activity_welcome

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The argument depends only on backToApp.
        WelcomeBrightnessSetter(this).invoke(if (backToApp) 2 else 1)
        if (!backToApp) {
            // Startup work: settings sync and event report, ads config, domain pick (then token
            // refresh), IP country.
            BackgroundLauncher().launch()
            // Each task gets its own IO coroutine in GlobalScope, so the tasks run in parallel and
            // outlive the activity.
            GlobalScope.launch(Dispatchers.IO) { AdsConfigFetchTask().run() }
            GlobalScope.launch(Dispatchers.IO) { DomainSelector(this, 3_000L, LoginDoneCallback {}).run() }
            GlobalScope.launch(Dispatchers.IO) { DelayedResetTask(true, 3_000L).run(this) }
        }
        // A missing extra counts as true.
        val preloadAd = intent.getBooleanExtra("key_preload_ad", true)
        // Pro accounts never load the splash ad.
        if (preloadAd && !MainConfig.getInstance().isPro()) {
            AdCache.loadAd(applicationContext, AdPosition.LOADING_AD, null)
        }
        // Moves the slogan from its current progress to 80 over 3000 ms, with an empty end action.
        animateProgress(80.0f, 3_000L, false) {}
        GlobalScope.launch(Dispatchers.Main) { WelcomeAdCoroutine(this@WelcomeActivity, 8_000L).run() }
    }

    fun animateProgress(to: Float, ms: Long, flag: Boolean, onEnd: () -> Unit) {
        // Cancelling a started ValueAnimator also fires its end listeners, so the previous
        // AnimationEndListener still gets its end call.
        animator?.cancel()
        // Starting from the current value keeps the bar from jumping back.
        val from = findViewById<calbevex.free.unblock.proxy.vpn.home.view.TextProgress>(R.id.tv_slogan).progress
        val anim = ValueAnimator.ofFloat(from, to)
        anim.duration = ms
        anim.addUpdateListener(SloganProgressListener(this, ms, flag, onEnd))
        anim.addListener(AnimationEndListener(this, ms, flag, onEnd))
        animator = anim
        anim.start()
    }

    fun tryProceed() {
        // Any proceed marks the countdown as over.
        countdownActive = false
        if (backToApp) {
            // A return to the foreground never reaches EnsureWelcomeFlow.
            finish()
            return
        }
        // While paused the move is kept for onResume.
        if (paused) pendingNavigate = true
        EnsureWelcomeFlow(this).invoke()
    }

    fun goToMain() {
        // After finish(), isFinishing is true, so repeated calls start MainActivity once.
        if (isFinishing) return
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    override fun onResume() {
        super.onResume()
        paused = false
        // The flag is cleared before tryProceed runs and paused is already false, so the move runs
        // only once.
        if (pendingNavigate) {
            pendingNavigate = false
            tryProceed()
        }
    }

    override fun onPause() {
        super.onPause()
        paused = true
    }

    override fun onBackPressed() {
        // Back is blocked during the splash; once the ad's countdown has run, it skips to the app.
        if (backEnabled) {
            WelcomeStateReset(this).invoke()
        }
    }

    override fun onDestroy() {
        // Stops further update callbacks into a destroyed activity.
        animator?.cancel()
        super.onDestroy()
    }

    companion object {
        /**
         * Static form for Java callers.
         */
        @JvmStatic
        fun tryProceed(activity: WelcomeActivity) {
            activity.tryProceed()
        }
    }
}
