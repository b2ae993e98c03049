/*
 * Acts as a per-id load timer. run waits the current source's limitTime in seconds and sets the
 * shared timedOut flag. It then either reports a failed load for the position or starts a request
 * from the remaining queue of ids.
 */
package app.ad.nativeload

import app.ad.config.AdIdConfig
import app.util.FeedbackLog
import java.util.LinkedList
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.delay
import calbevex.free.unblock.proxy.vpn.ad.adenum.AdPosition

class AdLoadTimeout(
    private val adSource: AdIdConfig,
    private val timedOut: Ref.BooleanRef,
    private val adSources: LinkedList<AdIdConfig>,
    private val position: AdPosition,
    private val callback: ((Boolean, String) -> Unit)?,
    private val context: android.content.Context,
) {
    // 等待当前 id 的请求超时，然后结束请求或改用下一个 id
    suspend fun run() {
        delay(adSource.limitTime * 1000L)
        // The flag is set before either branch, so it is already true when the failure report or
        // the next request runs.
        timedOut.element = true
        // An empty queue ends loading with a null result and an error message. Otherwise the same
        // queue object is passed on to requestFromIds.
        if (adSources.isEmpty()) {
            AdCache.notifyLoadResult(position, null, "all ids request failed", callback)
            FeedbackLog.logDebug("newAdLog", position.toString() + " \u6240\u6709id\u8bf7\u6c42\u5b8c\u4e86\u4e14\u6700\u540e\u4e00\u4e2aid\u8d85\u65f6\u8fd8\u672a\u8fd4\u56de\u7ed3\u679c\uff0c\u5c06\u8be5\u5e7f\u544a\u4f4d\u8bf7\u6c42\u72b6\u6001\u6539\u4e3a\u672a\u6b63\u5728\u8bf7\u6c42\u72b6\u6001")
        } else {
            FeedbackLog.logDebug("newAdLog", position.toString() + " \u6b64\u6b21id\u8bf7\u6c42\u5df2\u7ecf\u8d85\u65f6\uff0c\u5f00\u59cb\u4e0b\u4e00\u4e2aid\u8bf7\u6c42")
            AdCache.requestFromIds(context, position, adSources, callback)
        }
    }
}
