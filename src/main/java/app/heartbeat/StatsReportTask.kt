/*
 * Sends the heartbeat counters kept on the HeartbeatHandler to statsKey in one form post.
 */
package app.heartbeat

import app.common.ColorUtils
import kotlinx.coroutines.CoroutineScope

internal class StatsReportTask(
    private val scope: CoroutineScope,
    private val stats: HeartbeatHandler,
    private val statsKey: String,
    private val queryParams: HashMap<String, String>,
    private val extraParams: HashMap<String, String>,
) {

    fun run() {
        val statParam = HashMap<String, Long>()
        // Milliseconds since stats.statusTime.
        statParam["used_ts"] = (System.currentTimeMillis() - stats.statusTime)
        statParam["broken_cnt"] = stats.lastHeartbeatTime
        statParam["avg_delay"] = stats.reconnectDelay
        statParam["broken_check"] = stats.lastConnectTime
        ColorUtils.addCommonParams(statParam, stats.analyticCacheFile)
        // On a duplicate key, the statParam value replaces the extraParams one, because the
        // right-hand map wins in plus.
        stats.tlsConfig2.postForm(
            statsKey, stats.getClientHeaders(queryParams), extraParams + statParam
        )
    }

}
