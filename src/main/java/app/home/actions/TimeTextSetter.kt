/*
 * Writes an hours, minutes, seconds triple into the premium time label of MainActivity.
 */
package app.home.actions

import kotlin.jvm.internal.Lambda
import java.util.Locale
import calbevex.free.unblock.proxy.vpn.base.view.RtlTextView
import calbevex.free.unblock.proxy.vpn.home.ui.MainActivity
import wifisecurity.ufovpn.android.R

class TimeTextSetter(private val activity: MainActivity) : Lambda<Unit>(3), Function3<Int, Int, Int, Unit> {
    override fun invoke(hours: Int, minutes: Int, secs: Int) {
        // Locale.ENGLISH keeps ASCII digits on any device, and %02d pads to two digits: (1, 5, 9)
        // gives "01:05:09", while 100 hours prints as "100".
        val timeText = String.format(Locale.ENGLISH, "%02d:%02d:%02d", hours, minutes, secs)
        val timeView = activity.findViewById<RtlTextView>(R.id.tv_time_length)
        val formatText = activity.getString(R.string.premium_time)
        // The premium_time string is used as a format whose placeholder receives the padded time
        // text.
        timeView.text = String.format(formatText, timeText)
    }
}
