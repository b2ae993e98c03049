/*
 * Shows a server announcement at most once per update time. It drops null announcements, those
 * with a blank update time, and those whose update time matches the stored emergency_id. It then
 * builds a one-button tip dialog from the title, content and button text. It stores the update
 * time only after the dialog is shown.
 */
package app.home.actions

import android.text.TextUtils
import app.ads.prefs.MainConfig
import app.dialog.TipDialog
import calbevex.free.unblock.proxy.vpn.connect.api.entity.AnnouncementInfo
import wifisecurity.ufovpn.android.R

class AnnouncementHandler(private val host: ConnectPresenter) : (AnnouncementInfo?) -> Unit {
    override fun invoke(info: AnnouncementInfo?) {
        if (info == null) return
        val updateTime = info.udpateTime
        if (TextUtils.isEmpty(updateTime)) return
        val prefs = MainConfig.getInstance()
        if (TextUtils.equals(updateTime, prefs.getString("emergency_id", null))) return
        val title = info.title
        val btnInfo = info.btnInfo
        val buttonText = btnInfo?.text
        val content = info.content
        val activity1 = host.activity
        // With no host activity, no dialog is built and the update time is not stored, so the same
        // announcement can appear on a later call.
        val dialog = if (activity1 == null) null else TipDialog(activity1, R.style.MyDialog).apply {
            this.title = title
            titleColorRes = R.color.account_text
            titleIconRes = 0
            detail = content
            detailGravity = 1
            showConfirm = true
            showCancel = false
            // Falls back to the localized OK text when there is no button info or it has no text.
            confirmText = buttonText ?: activity1.getString(R.string.ok)
            confirmColorRes = R.color.account_text
            cancelText = null
            cancelColorRes = R.color.account_text
            showClose = false
        }
        if (dialog != null) {
            dialog.listener = (AnnouncementLinkDialogListener(host, info))
            dialog.show()
            val prefs2 = MainConfig.getInstance()
            // The !! holds because the isEmpty check above already returned for a null update
            // time.
            prefs2.putString("emergency_id", updateTime!!)
        }
    }
}
