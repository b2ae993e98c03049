/*
 * Each run takes 1000 ms off binder.trialTimeLeft, saves the rest in whole seconds, and tells
 * every callback. It reposts binder.tickerAction until the time reaches zero or tickerActive is
 * cleared.
 */
package app.vpn.connect

import app.intents.AppPrefs

/**
 * Counts the reward time down once a second and sends each callback the time left and the warning
 * threshold; at zero it sends rewardTimeElapses and stops.
 */
class RewardTimeTicker(private val binder: VpnServiceBinder, private val threshold: Long) : () -> Unit {
    override fun invoke() {
        if (!binder.tickerActive) return
        // Clamped at zero: 500 ms left becomes 0 rather than -500, so the zero branch is reached.
        binder.trialTimeLeft = maxOf(0L, binder.trialTimeLeft - 1000L)
        val left = binder.trialTimeLeft
        // Saved in whole seconds, rounded down: 59999 ms saves 59.
        AppPrefs.getInstance().setRewardTime((left / 1000).toInt())
        binder.broadcastCallbacks { it.rewardTimeTick(left, threshold) }
        if (left == 0L) {
            binder.tickerActive = false
            binder.broadcastCallbacks { it.rewardTimeElapses() }
        } else {
            binder.uiRetryHandler.postDelayed(binder.tickerAction, 1000L)
        }
    }
}
