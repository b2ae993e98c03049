/*
 * Runs the welcome screen's wait for a loading ad. It polls once a second up to the timeout, then
 * picks how to finish the progress animation based on the type of cached ad. While connected, it
 * also requests another loading ad. AdLoadedPredicate receives this object so it can check the
 * activity's paused state later.
 */
package app.home.actions

import app.ad.nativeload.AdCache
import app.ad.slot.InterstitialSlot
import app.ad.slot.NativeSlot
import app.intents.AppState
import com.gallarel.framework.DarkmagicApplication
import kotlinx.coroutines.delay
import calbevex.free.unblock.proxy.vpn.ad.adenum.AdPosition
import calbevex.free.unblock.proxy.vpn.base.CalbeVex
import calbevex.free.unblock.proxy.vpn.home.ui.WelcomeActivity
import unnamed.UiActionLambda
import unnamed.WelcomeAdLoader

/**
 * Waits up to [timeoutMs] in one-second steps, stopping early after the first
 * two seconds once the loading ad is cached or no longer requested. Then
 * completes the progress animation, handing a ready native or interstitial ad
 * to [WelcomeAdLoader], or falling back to [UiActionLambda].
 */
class WelcomeAdCoroutine(@JvmField val activity: WelcomeActivity, private val timeoutMs: Long) {

    suspend fun run() {
        var elapsed = 0L
        while (elapsed < timeoutMs) {
            // The early exit is checked only once elapsed passes 2000 ms, so the earliest break
            // comes at 3000 ms. A timeoutMs of 8000 waits at most 8 seconds.
            if (elapsed > 2_000L) {
                val position = AdPosition.LOADING_AD
                if (AdCache.hasCachedAd(position) || !position.isRequesting) break
            }
            delay(1_000L)
            elapsed += 1_000L
        }
        // A paused activity is finished, and no ad or fallback is shown.
        if (activity.paused) {
            activity.finish()
            return
        }
        activity.countdownActive = true
        val isReady = AdLoadedPredicate(this)
        val loadingPosition = AdPosition.LOADING_AD
        val cachedAd = AdCache.getCachedAd(loadingPosition, InterstitialAdListener(this))
        when {
            cachedAd is NativeSlot -> {
                activity.animateProgress(100.0f, 800L, true, WelcomeAdLoader(1, this, isReady, cachedAd))
            }
            // An interstitial is used only when its ad reports loaded; otherwise the fallback
            // branch runs.
            cachedAd is InterstitialSlot && cachedAd.interstitialAd?.isLoaded == true -> {
                activity.animateProgress(100.0f, 800L, true, WelcomeAdLoader(2, this, isReady, cachedAd))
            }
            else -> {
                // The fallback stretches the animation so the screen lasts about six seconds from
                // start. At 2000 ms elapsed the animation takes 4000 ms; at 5000 ms or more it
                // takes 1000 ms.
                val sinceStart = System.currentTimeMillis() - activity.startTime
                activity.animateProgress(100.0f, if (sinceStart < 5_000L) 6_000L - sinceStart else 1_000L, true, UiActionLambda(6, this))
            }
        }
        if (AppState.isConnected) {
            val killSwitch = CalbeVex.skipStartCheck
            val appContext = DarkmagicApplication.getContext()
            AdCache.loadAd(appContext, loadingPosition, null)
        }
    }
}
