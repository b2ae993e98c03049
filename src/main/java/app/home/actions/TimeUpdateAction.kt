/*
 * Splits a stored duration into hours, minutes and seconds for MainActivity and passes them to
 * TimeTextSetter for display.
 */
package app.home.actions

import kotlin.jvm.internal.Lambda
import calbevex.free.unblock.proxy.vpn.home.ui.MainActivity

class TimeUpdateAction(private val durationMillis: Long) : Lambda<Unit>(1), Function1<MainPageHost, Unit> {
    override fun invoke(host: MainPageHost) {
        val activity = host as MainActivity
        // Integer division drops leftover milliseconds, so 1999 ms counts as 1 second.
        val seconds = (durationMillis / 1000).toInt()
        val timeSetter = TimeTextSetter(activity)
        // For example, 3,725,000 ms gives 3725 s, which is 1 hour, 2 minutes and 5 seconds.
        val hours = seconds / 3600
        val minutes = (seconds % 3600) / 60
        val secs = seconds % 60
        timeSetter.invoke(hours, minutes, secs)
    }
}
