/*
 * Counts the ad skip timer down on screen, one step per second. When it reaches zero it clears the
 * text, shows the skip image, makes the click target clickable and scales it by the configured
 * range, then turns back navigation on again.
 */
package app.home.actions

import app.ad.config.NativeAdConfig
import kotlinx.coroutines.delay
import calbevex.free.unblock.proxy.vpn.home.ui.WelcomeActivity

/**
 * Coroutine that counts down the skip timer once per second, then shows
 * the image view and makes the target view clickable.
 */
class CountdownUpdater(
    private val activity: WelcomeActivity,
    private val adModel: NativeAdConfig,
    private val countdownView: android.widget.TextView,
    private val imageView: android.widget.ImageView,
    private val clickTarget: android.view.View
) {

    suspend fun run() {
        var remaining = adModel.skipTime
        countdownView.text = remaining.toString()
        // A skipTime of zero or less skips the countdown entirely. With skipTime 3 the view shows
        // 3, 2, 1 and then 0, with one second before each decrement and no wait after reaching 0.
        if (remaining > 0) {
            delay(1_000L)
            do {
                remaining -= 1
                countdownView.text = remaining.toString()
                // Auto-skip can fire only once, when the count reaches zero, and it runs before
                // the reveal steps below.
                if (remaining == 0 && adModel.autoSkip) {
                    WelcomeActivity.tryProceed(activity)
                }
                if (remaining > 0) delay(1_000L)
            } while (remaining > 0)
        }
        countdownView.text = ""
        imageView.visibility = android.view.View.VISIBLE
        clickTarget.isClickable = true
        clickTarget.scaleX = adModel.skipRange
        clickTarget.scaleY = adModel.skipRange
        activity.backEnabled = true
    }
}
