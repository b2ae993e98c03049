/*
 * Counts an ad show or click and reports it to EventTracker. The value "show" selects the show
 * keys, and any other event type is treated as a click. For five known positions it first
 * increments and logs a per-screen counter, then it increments and logs the overall counter. Both
 * events use the same parameter name. invoke only delegates to run, so the task works as a
 * coroutine block or as a direct call, and the continuation argument is not stored.
 */
package app.ad.slot

import analytics.EventTracker
import app.ad.analytics.AdAnalytics
import calbevex.free.unblock.proxy.vpn.ad.adenum.AdPosition
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

internal class AdEventTask(private val placement: AdSlot, private val eventType: String, continuation: Continuation<*>?) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        run()
    }

    fun run() {
        val ty = when (eventType) {
            "show" -> {
                Pair("ad_show_times", "ad_show_all")
            }
            else -> {
                Pair("ad_click_times", "ad_click_all")
            }
        }
        val eventKey = ty.first
        val eventValue = ty.second
        var screenKey: String? = null
        // Maps the slot's position and event type to a per-screen event name; any other position
        // leaves screenKey null.
        when (placement.position) {
            AdPosition.CONNECT_AD -> {
                screenKey = if (eventType == "show") {
                    "ad_show_connect"
                } else {
                    "ad_click_connect"
                }
            }
            AdPosition.MAIN_BACK_AD -> {
                screenKey = if (eventType == "show") {
                    "ad_show_mainback"
                } else {
                    "ad_click_mainback"
                }
            }
            AdPosition.RESULT_NATIVE_AD -> {
                screenKey = if (eventType == "show") {
                    "ad_show_result"
                } else {
                    "ad_click_result"
                }
            }
            AdPosition.LOADING_AD -> {
                screenKey = if (eventType == "show") {
                    "ad_show_loading"
                } else {
                    "ad_click_loading"
                }
            }
            AdPosition.DIALOG_NATIVE -> {
                screenKey = if (eventType == "show") {
                    "ad_show_tips"
                } else {
                    "ad_click_tips"
                }
            }
            else -> {}
        }

        // Positions with no case above get only the overall counter, not a per-screen
        // one.
        if (screenKey != null) {
            // The value returned by increment is sent as a string under the parameter named by
            // eventKey.
            val screenValue = AdAnalytics.getInstance().increment(screenKey)
            EventTracker.getInstance()
                .logEventWithParam(screenKey, eventKey, screenValue.toString())
        }
        // Runs for every position, after the per-screen event when there is one.
        val overallValue = AdAnalytics.getInstance().increment(eventValue)
        EventTracker.getInstance().logEventWithParam(eventValue, eventKey, overallValue.toString())
    }
}
