/*
 * Ad callback that clears the countdown owner's dialog flag as soon as the fallback native ad
 * appears.
 */
package app.ads.flow

import app.ad.callback.AdCallbacks

/** Callbacks of the native ad shown when the reward video failed twice: closing it ends the dialog. */
class RewardFailedAdListener(private val countdown: RewardAdCountdown) : AdCallbacks() {
    override fun onAdShown() {
        countdown.owner.dialogShowing = false
    }
}
