/*
 * Acts on the verdict of a purchase check. For a logged-in user with a verified result, the status
 * is saved when the local email is empty or matches. An account chooser is shown when the server
 * email is null or differs. A logged-out user gets another verification of the first purchase. A
 * failed check shows an error dialog.
 */
package app.account.status

import com.android.billingclient.api.Purchase
import app.account.tasks.UserAccount
import app.account.ui.MainConfig
import calbevex.free.unblock.proxy.vpn.connect.api.entity.UserStatusInfo
import calbevex.free.unblock.proxy.vpn.home.ui.MainActivity
import unnamed.ConnectResultCallback

/** 验证购买结果后的回调 */
class PurchaseVerifyCallback(
    val updateListener: PurchaseUpdateListener,
    private val purchaseList: List<Purchase>
) : (Boolean, Int, UserStatusInfo?) -> Unit {

    override fun invoke(verified: Boolean, responseCode: Int, statusInfo: UserStatusInfo?) {
        if (verified && statusInfo != null) {
            val cfg = MainConfig.getInstance()
            if (cfg.isLoggedIn()) {
                val localEmail = cfg.userEmail
                if (localEmail.isNullOrEmpty()) {
                    AccountStatusHelper.saveUserStatus(updateListener.controller, statusInfo)
                    updateListener.controller.showErrorDialog(0)
                } else {
                    if (statusInfo.isEmailNull) {
                        AccountStatusHelper.showAccountChooser(updateListener.controller, statusInfo)
                    } else if (localEmail == statusInfo.email) {
                        AccountStatusHelper.saveUserStatus(updateListener.controller, statusInfo)
                        updateListener.controller.showErrorDialog(0)
                    } else {
                        AccountStatusHelper.showAccountChooser(updateListener.controller, statusInfo)
                    }
                    // The loading view is cleared only on the branch with a local email, and only
                    // when the held activity is a MainActivity.
                    updateListener.controller.activityRef.get()?.let {
                        if (it is MainActivity) {
                            it.restoreHelper?.removeLoadingView()
                        }
                    }
                }
            } else {
                // purchaseList[0] would throw on an empty list, but the update listener builds
                // this callback only with a non-empty one.
                UserAccount.verifyPurchase(purchaseList[0], ConnectResultCallback(1, this))
            }
        } else {
            updateListener.controller.showErrorDialog(responseCode)
        }
    }
}
