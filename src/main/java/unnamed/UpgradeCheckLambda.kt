/*
 * Upgrade-check callback that acts only for a new, non-forced upgrade with info present. It then
 * posts a MainActivityAction2 to the presenter's view, with action code 4 for kind 0 and 6 for
 * kind 1. A forced or missing upgrade does nothing, and any other kind throws
 * NullPointerException.
 */
package unnamed

import app.home.actions.ConnectPresenter as HomePresenter
import calbevex.free.unblock.proxy.vpn.connect.api.entity.UpgradeInfo

class UpgradeCheckLambda1(val kind: Int, val target: Any) : (Boolean, Boolean, UpgradeInfo?) -> Unit {
    override fun invoke(isNew: Boolean, forcible: Boolean, info: UpgradeInfo?) {
        if (kind == 0) {
            if (isNew && !forcible && info != null) with(target as HomePresenter) {
                runOnView(MainActivityAction2(4, info))
            }
        } else if (kind == 1) {
            if (isNew && !forcible && info != null) with(target as HomePresenter) {
                runOnView(MainActivityAction2(6, info))
            }
        } else throw NullPointerException()
    }
}
