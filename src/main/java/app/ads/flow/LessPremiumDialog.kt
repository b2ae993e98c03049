/*
 * Invoked with a remaining duration to show a notice offering to watch a video, with Watch and
 * Ignore buttons. The hours, minutes and seconds become HH:MM:SS inside the less_premium_duration
 * text. The button choice goes to onConfirm as true or false. A notime_video_show event is logged
 * on every call.
 */
package app.ads.flow

import android.app.Dialog

import android.content.Context
import android.view.Gravity
import app.dialog.TipDialog
import analytics.EventTracker
import java.util.Locale
import wifisecurity.ufovpn.android.R

class LessPremiumDialog(
    private val context: Context,
    private val onConfirm: (Boolean) -> Unit
) : Function3<Int, Int, Int, Unit> {
    override fun invoke(hours: Int, minutes: Int, seconds: Int) {
        // Locale.ENGLISH keeps Western digits whatever the device locale; e.g. (1, 5, 9) becomes
        // 01:05:09.
        val timeInfo = String.format(Locale.ENGLISH, "%02d:%02d:%02d", hours, minutes, seconds)
        val content = String.format(context.getString(R.string.less_premium_duration), timeInfo)
        TipDialog(context, R.style.MyDialog).apply {
            title = context.getString(R.string.notice)
            titleColorRes = R.color.account_text
            titleIconRes = R.mipmap.dialog_video_icon
            detail = content
            detailGravity = Gravity.START
            showConfirm = true
            showCancel = true
            confirmText = context.getString(R.string.watch)
            confirmColorRes = R.color.account_text
            cancelText = context.getString(R.string.ignore)
            cancelColorRes = R.color.account_text
            showClose = false
            listener = object : TipDialog.Listener {
                override fun onButtonClick(dialog: Dialog?, positive: Boolean) = onConfirm.invoke(positive)
                override fun onLinkClick(text: String?) {}
                override fun onDismiss() {}
            }
            setCanceledOnTouchOutside(false)
            show()
        }
        EventTracker.getInstance().logEvent("notime_video_show")
    }
}
