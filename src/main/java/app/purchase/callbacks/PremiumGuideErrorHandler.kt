/*
 * Reacts to a (success, code, msg) result on PremiumGuideActivity. Success starts the subscription
 * through the activity's purchasePresenter, passing the message captured at construction. On
 * failure, only code 3 gives visible feedback: a single-button alert showing the
 * subs_not_login_google text, the same text AccountStatusHelper shows for code 3. Its button is
 * handled by PremiumGuideFeedbackListener.
 */
package app.purchase.callbacks

import android.view.Gravity
import app.dialog.TipDialog
import calbevex.free.unblock.proxy.vpn.newpurchase.ui.PremiumGuideActivity
import wifisecurity.ufovpn.android.R

public class PremiumGuideErrorHandler(
  public val activity: PremiumGuideActivity,
  public val message: String
) : (Boolean, Int, String) -> Unit {
    override fun invoke(success: Boolean, code: Int, msg: String) {
        if (success) {
            activity.purchasePresenter.launchSubscription(activity, message)
        }
        else {
            // Every failure code other than 3 returns without any dialog.
            if (code != 3) {
                return
            }
            else {
                val title: String = activity.getString(R.string.alert)
                val okText: String = activity.getString(R.string.ok)
                val detail: String = activity.getString(R.string.subs_not_login_google)
                val dialog: TipDialog = TipDialog(activity, R.style.MyDialog)
                dialog.title = title
                // Unlike AccountStatusHelper's code-3 tip, this title uses account_text rather
                // than the error color.
                dialog.titleColorRes = R.color.account_text
                dialog.titleIconRes = 0
                dialog.detail = detail
                dialog.detailGravity = Gravity.CENTER_HORIZONTAL
                dialog.showConfirm = true
                dialog.showCancel = false
                dialog.confirmText = okText
                dialog.confirmColorRes = R.color.account_text
                dialog.cancelText = null
                dialog.cancelColorRes = R.color.account_text
                dialog.showClose = false
                dialog.listener =
                  PremiumGuideFeedbackListener(activity)
                dialog.show()
            }
        }
    }
}
