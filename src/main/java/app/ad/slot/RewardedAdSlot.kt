/*
 * Wraps an InterstitialSlot as a reward slot, taking its position, limit and expiry and routing
 * its callbacks to this slot's handlers.
 */
package app.ad.slot

/**
 * A reward video, served by a loaded interstitial video. Closing the video after it was shown
 * counts as watched: [onRewarded] then runs before the slot's onClosed handler.
 */
class RewardedAdSlot(val video: InterstitialSlot) : AdSlot(video.position, video.limit) {
    var onRewarded: (() -> Unit)? = null
    private var shown = false

    init {
        // Copied once, so a later change to the video's expiry is not seen here.
        expireTime = video.expireTime
        video.onShow = { shown = true; onShow?.invoke() }
        video.onClick = { onClick?.invoke() }
        video.onClosed = {
            if (shown) onRewarded?.invoke()
            onClosed?.invoke()
        }
    }

    fun show() {
        video.show()
    }
}
