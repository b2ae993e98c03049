/*
 * Posts a failure report as JSON to the admin_failed report path on the upload host. The params
 * are sent as request headers, and the response is discarded.
 */
package app.account.tasks

import app.lifecycle.ServerConfig
import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject

class ReportFailureCoroutine(
    private val params: HashMap<String, String>,
    private val body: JSONObject
) {

    lateinit var scope: CoroutineScope

    fun start() {
        val httpClient = NetworkHolder.httpClient
        // The scheme and path are fixed; only the host comes from ServerConfig.
        val url = StringBuilder()
            .append("https://").append(ServerConfig.getUploadHost())
            .append("/report/admin_failed/")
            .toString()
        httpClient.postJson(url, params, body.toString())
    }
}
