/*
 * Forwards an upload outcome and its message to the feedback screen's UI thread through
 * UploadResultTask, unless that screen is finishing or destroyed.
 */
package app.slide.callbacks

import calbevex.free.unblock.proxy.vpn.slide.FeedbackActivity

class FeedbackResultHandler(
    @JvmField val activity: FeedbackActivity
) : (Boolean, String) -> Unit {

    override fun invoke(success: Boolean, message: String) {
        if (!activity.isFinishing && !activity.isDestroyed) {
            activity.runOnUiThread(UploadResultTask(this, success, message))
        }
    }
}
