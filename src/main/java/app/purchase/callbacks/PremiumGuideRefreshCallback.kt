package app.purchase.callbacks

import app.account.ui.DisconnectHelper
import calbevex.free.unblock.proxy.vpn.connect.api.entity.ResultData
import calbevex.free.unblock.proxy.vpn.newpurchase.ui.PremiumGuideActivity
import unnamed.UiActionLambda

/**
 * Runs after a token fetch. Success hands off to DisconnectHelper.disconnectWithNotice, and failure
 * calls postStartup on the same activity.
 */
public class PremiumGuideRefreshCallback(
  public val parent: PremiumGuideSubscribeCallback
) : (ResultData<*>?, Boolean) -> Unit {
    override fun invoke(data: ResultData<*>?, success: Boolean) {
        if (success) {
            DisconnectHelper.instance.disconnectWithNotice(
              parent.parent.activity,
              UiActionLambda(9, this)
            )
        }
        else {
            PremiumGuideActivity.postStartup(parent.parent.activity)
        }
    }
}
