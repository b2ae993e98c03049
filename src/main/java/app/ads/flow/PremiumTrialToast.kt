/*
 * Shows a long toast announcing a premium trial, formatting the given hours, minutes and seconds
 * as zero-padded HH:MM:SS in the toast_premium_trial string.
 */
package app.ads.flow

import app.common.ColorUtils
import android.content.Context
import android.widget.Toast
import java.util.Locale
import wifisecurity.ufovpn.android.R

class PremiumTrialToast(private val context: Context) : Function3<Int, Int, Int, Unit> {
    override fun invoke(hours: Int, minutes: Int, seconds: Int) {
        val timeInfo = String.format(Locale.ENGLISH, "%02d:%02d:%02d", hours, minutes, seconds)
        val content = String.format(context.getString(R.string.toast_premium_trial), timeInfo)
        ColorUtils.showToast(context, content, Toast.LENGTH_LONG)
    }
}
