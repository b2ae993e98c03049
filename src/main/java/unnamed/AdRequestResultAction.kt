/*
 * Handles the result of one ad request for one position and ad id. It cancels the request job,
 * logs the result, and then does one of two things. A non-null AdSlot is handed to
 * AdCache.notifyLoadResult with the callback. If no ad came back and the timeout flag is still
 * false, AdCache.requestFromIds starts the next round from adQueue. Kinds 0 and 1 run the same
 * steps and differ only in their log text, and any other kind throws NullPointerException.
 */
package unnamed

import android.content.Context
import app.ad.config.AdIdConfig
import app.ad.nativeload.AdCache
import app.ad.slot.AdSlot
import app.util.FeedbackLog
import kotlinx.coroutines.Job
import java.util.LinkedList
import calbevex.free.unblock.proxy.vpn.ad.adenum.AdPosition

/**
 * timedOut is a Ref shared with the code that built this action, so a flag set there after
 * construction is still seen when invoke runs.
 */
class AdRequestResultAction (
    private val kind: Int,
    private val request: Job,
    private val adPosition: AdPosition,
    private val task: AdIdConfig,
    private val callback: ((Boolean, String) -> Unit)?,
    private val timedOut: kotlin.jvm.internal.Ref.BooleanRef,
    private val context: Context,
    private val adQueue: LinkedList<AdIdConfig>,
) : (kotlin.Any?) -> Unit {
    override final fun invoke(p1: kotlin.Any?) {
        when(kind) {
            0 -> {
                val ad = p1 as AdSlot?;
                // The Job is cancelled before the result is examined, and the log text that
                // follows states that this ends the timeout task for this attempt.
                request.cancel();
                val message = adPosition.toString() + " " + task.id + " 请求原生有结果，结束此次超时任务 " + ad
                FeedbackLog.logDebug("AdCache", message)
                if (ad != null) {
                    AdCache.notifyLoadResult(adPosition, ad, "request successfully", callback)
                } else if (!timedOut.element) {
                    // This runs only for a null result while timedOut is still false. Once
                    // timedOut is true, a null result is dropped without calling the callback or
                    // retrying.
                    AdCache.requestFromIds(context, adPosition, adQueue, callback)
                    val nextMessage = adPosition.toString() + " " + task.id + " 没有请求到原生广告，开始下一轮请求"
                    FeedbackLog.logDebug("AdCache", nextMessage)
                }
            }
            1 -> {
                val ad = p1 as AdSlot?;
                request.cancel();
                val message = adPosition.toString() + " " + task.id + " 请求插屏有结果，结束此次超时任务 " + ad
                FeedbackLog.logDebug("AdCache", message)
                if (ad != null) {
                    AdCache.notifyLoadResult(adPosition, ad, "request successfully", callback)
                } else if (!timedOut.element) {
                    // This is the same retry rule as the first branch: a null ad before the
                    // timeout moves on to the next ids in adQueue.
                    AdCache.requestFromIds(context, adPosition, adQueue, callback)
                    val nextMessage = adPosition.toString() + " " + task.id + " 没有请求到插屏广告，开始下一轮请求"
                    FeedbackLog.logDebug("AdCache", nextMessage)
                }
            }
            else -> throw NullPointerException()
        }
    }
}
