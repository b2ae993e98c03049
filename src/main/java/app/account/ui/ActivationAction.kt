/*
 * Handles the result of a code activation started from SubmitClickListener's panel. It first hides
 * the panel's loading layout. On failure it shows an inline tip and clears the input. On success
 * it dismisses the panel dialog and shows a congratulations dialog whose detail text embeds the
 * received days. That dialog's only button goes through a DismissCallbackListener built from the
 * listener's onSubmit, and each success is logged as an analytics event.
 */
package app.account.ui

import android.view.View
import analytics.EventTracker
import app.dialog.TipDialog
import wifisecurity.ufovpn.android.R

class ActivationAction(private val parentAction: SubmitClickListener)
    : (Boolean, String, Int) -> Unit{

    override fun invoke(success: Boolean, receiveDays: String, resultCode: Int) {
        // Both branches need these panel updates, so they are made before the outcome is checked.
        parentAction.panel.textWatcherAdded = true
        parentAction.panel.loadingLayout.visibility = View.GONE
        val panel = parentAction.panel
        if (!success) {
            panel.tipText.visibility = View.VISIBLE
            panel.inputEditText.text.clear()
        } else {
            panel.dialog.dismiss()
            val onSubmit = parentAction.onSubmit
            // The activity is held weakly. If it is gone, no dialog is shown, but the panel dialog
            // is still dismissed and the event is still logged.
            panel.weakActivity.get()?.let {
                val title: String = it.getString(R.string.reward_congratulations)
                val confirm: String = it.getString(R.string.ok)
                val detail: String = it.getString(R.string.active_success)
                        .format(receiveDays)
                TipDialog(it, R.style.MyDialog).apply {
                    this.title = title
                    this.titleColorRes = R.color.account_text
                    this.titleIconRes = 0
                    this.detail = detail
                    this.detailGravity = 1
                    this.showConfirm = true
                    this.showCancel = false
                    this.confirmText = confirm
                    this.confirmColorRes = R.color.account_text
                    this.cancelText = null
                    this.cancelColorRes = R.color.account_text
                    this.showClose = false
                    this.listener = DismissCallbackListener(onSubmit)
                    this.setCanceledOnTouchOutside(true)
                }.show()
            }
            EventTracker.getInstance().logEvent("code_get_success")
        }
    }
}
