/*
 * Passes an incoming result to the feedback screen's UI thread while that screen is alive.
 */
package app.slide.callbacks

import calbevex.free.unblock.proxy.vpn.slide.FeedbackActivity
import unnamed.CallbackRunnable

class FeedbackEventHandler(
    @JvmField val activity: FeedbackActivity
) : (Any?) -> Unit {

    override fun invoke(result: Any?) {
        // getAndSet(true) reads and sets the flag in one step, so only a call that finds uploading
        // false gets through.
        if (!activity.isFinishing && !activity.isDestroyed && !activity.uploading.getAndSet(true)) {
            activity.runOnUiThread(CallbackRunnable(7, this, result))
        }
    }
}
