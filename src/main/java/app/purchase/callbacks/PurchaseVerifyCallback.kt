/*
 * Runs after PurchaseResultCallback's token fetch. On success it calls
 * DisconnectHelper.disconnectWithNotice on the parent's activity, with a UiActionLambda built from
 * 10 and this callback. On failure it falls back to PurchaseActivity.startBilling.
 */
package app.purchase.callbacks

import app.account.ui.DisconnectHelper
import calbevex.free.unblock.proxy.vpn.connect.api.entity.ResultData
import calbevex.free.unblock.proxy.vpn.newpurchase.ui.PurchaseActivity
import unnamed.UiActionLambda

public class PurchaseVerifyCallback(
  public val parent: PurchaseResultCallback
) : (ResultData<*>?, Boolean) -> Unit {
    override fun invoke(data: ResultData<*>?, success: Boolean) {
        if (success) {
            DisconnectHelper.instance.disconnectWithNotice(parent.activity, UiActionLambda(10, this))
        }
        else {
            PurchaseActivity.startBilling(parent.activity)
        }
    }
}
