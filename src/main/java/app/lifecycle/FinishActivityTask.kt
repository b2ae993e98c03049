/*
 * Waits two seconds, then finishes the given activity and writes a debug log line; it must run
 * inside a coroutine.
 */
package app.lifecycle

import android.app.Activity
import app.util.FeedbackLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class FinishActivityTask(
    private val scope: CoroutineScope,
    private val activity: Activity
) {
    suspend fun run() {
        delay(2000L)
        activity.finish()
        FeedbackLog.logDebug("lifeCycle", "finish $activity  onActivityStopped")
    }
}
