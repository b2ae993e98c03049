/*
 * Ends the restore path by showing the error dialog for the response code; the status info and
 * paid flag are ignored.
 */
package app.account.status

import calbevex.free.unblock.proxy.vpn.connect.api.entity.UserStatusInfo

/** 恢复购买流程结果回调 */
class RestoreResultCallback(
    private val updateListener: PurchaseUpdateListener
) : (Int, UserStatusInfo?, Boolean) -> Unit {

    override fun invoke(responseCode: Int, statusInfo: UserStatusInfo?, isPaid: Boolean) {
        updateListener.controller.showErrorDialog(responseCode)
    }
}
