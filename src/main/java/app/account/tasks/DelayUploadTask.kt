package app.account.tasks

import kotlinx.coroutines.CoroutineScope
import app.lifecycle.ServerConfig
import analytics.EventTracker

/**
 * Uploads delay data and logs whether the upload succeeded.
 *
 * @param scope Coroutine scope.
 * @param headers Request headers.
 * @param body Request body.
 */
class DelayUploadTask(
    private val scope: CoroutineScope,
    private val headers: HashMap<String, String>,
    private val body: String
) {

    /**
     * Makes a single attempt. The body isn't saved or retried on failure. The outcome is recorded
     * only as an analytics event.
     */
    suspend fun run() {
        val httpClient = NetworkHolder.getHttpClient()
        val response = httpClient.postJson(ServerConfig.getReportDelayUrl(), headers, body)
        if (response.isSuccessful) {
            EventTracker.getInstance().logEvent("ss_delay_upload_success")
        } else {
            EventTracker.getInstance().logEvent("ss_delay_upload_failed")
        }
    }
}
