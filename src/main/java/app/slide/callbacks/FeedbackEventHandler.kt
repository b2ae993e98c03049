package app.slide.callbacks

import app.framework.FeedbackResult
import calbevex.free.unblock.proxy.vpn.slide.FeedbackActivity
import unnamed.CallbackRunnable

class FeedbackEventHandler(
    private val activity: FeedbackActivity
) : (FeedbackResult) -> Unit {

    override fun invoke(result: FeedbackResult) {
        // getAndSet(true) lets only one event through until uploading is cleared. Because of
        // short-circuiting, the flag is not set when the activity is finishing or destroyed.
        if (!activity.isFinishing && !activity.isDestroyed && !activity.uploading.getAndSet(true)) {
            activity.runOnUiThread(CallbackRunnable(7, this, result))
        }
    }
}
