/*
 * Runs one heartbeat round: a form post to url and two GET probes, to hostName2 and sid, run
 * concurrently on the given scope. Each probe writes its elapsed time, measured from the caller's
 * startTime, into a caller-owned Ref. After awaiting, run counts an outage in lastHeartbeatTime
 * and folds the fastest probe time into the running average reconnectDelay, using lastConnectTime
 * as the sample count.
 */
package app.heartbeat

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import okhttp3.Request

internal class ProbeLoopTask(
    private val scope: CoroutineScope,
    private val stats: HeartbeatHandler,
    private val url: String,
    private val queryParams: HashMap<String, String>,
    private val extraParams: HashMap<String, String>,
    private val primaryElapsed: Ref.LongRef,
    private val startTime: Long,
    private val secondaryElapsed: Ref.LongRef,
) {

    suspend fun run() {
        //断线检测,延迟校正
        val statCall = scope.async {
            stats.tlsConfig2.postForm(
                url, stats.getClientHeaders(queryParams), extraParams
            ).isSuccessful
        }

        val statGoogle = scope.async {
            // Defaults to true, so a missing or empty hostName2 never counts as a failed probe.
            var result = true
            stats.hostName2?.let {
                if (it.isNotEmpty()) {
                    val client = stats.httpClient2
                    val request = Request.Builder().url(it).method("GET", null).build()
                    result = try {
                        // The elapsed time is stored before the status check, so an error response
                        // still records it; an exception leaves the Ref at its earlier value.
                        client.newCall(request).execute().use { response ->
                            primaryElapsed.element = System.currentTimeMillis() - startTime
                            response.isSuccessful
                        }
                    } catch (e: Exception) {
                        false
                    }
                }
            }
            result
        }

        val statStatus = scope.async {
            // Unlike the first probe, this one defaults to false when sid is null or empty.
            var result = false
            val address = stats.sid
            if (!address.isNullOrEmpty()) {
                val client = stats.httpClient2
                val request = Request.Builder().url(address).method("GET", null).build()
                result = try {
                    client.newCall(request).execute().use { response ->
                        secondaryElapsed.element = System.currentTimeMillis() - startTime
                        response.isSuccessful
                    }
                } catch (e: Exception) {
                    false
                }
            }
            result
        }

        var networkUnavailable = try {
            // The && short-circuits: if the post fails, the probes are not awaited and no outage
            // is counted; any exception also means no outage.
            statCall.await() && !statGoogle.await() && !statStatus.await()
        } catch (e: Exception) {
            false
        }
        if (networkUnavailable) {
            stats.lastHeartbeatTime++
        }

        // Takes the smaller positive time, e.g. 120 and 80 give 80; a Ref that is not positive is
        // ignored, and the result is 0 when neither is positive.
        val delay = if (primaryElapsed.element > 0 && secondaryElapsed.element > 0) {
            primaryElapsed.element.coerceAtMost(secondaryElapsed.element)
        } else if (primaryElapsed.element > 0.toLong()) {
            primaryElapsed.element
        } else if (secondaryElapsed.element > 0) {
            secondaryElapsed.element
        } else {
            0.toLong()
        }
        // Incremental mean with Long division: an average of 100 over 3 samples plus a new delay
        // of 200 gives (200 + 300) / 4 = 125.
        val sum = stats.reconnectDelay * stats.lastConnectTime
        stats.lastConnectTime++
        stats.reconnectDelay = (delay + sum) / stats.lastConnectTime
    }

}
