/*
 * Runs one of two actions on a MainActivity, chosen by kind: navigation, or posting CALL_SMART.
 */
package unnamed

import app.support.device.AppUtils
import calbevex.free.unblock.proxy.vpn.home.ui.MainActivity

class MainActivityLambda(
    val kind: Int,
    val holder: Any?
) : () -> Unit {
    override fun invoke() {
        if (kind == 0) AppUtils.navigateMain(holder as MainActivity, 0, true, 3, null) else
            (holder as MainActivity).postAction(ServiceActionLambda.CALL_SMART)
    }
}
