/*
 * No-argument callback that calls AppUtils.navigateMain with the stored activity and the fixed
 * arguments 0, true, 3 and null.
 */
package app.home.actions

import app.support.device.AppUtils
import kotlin.jvm.internal.Lambda
import calbevex.free.unblock.proxy.vpn.home.ui.MainActivity

class ShowAdAction(private val activity: MainActivity) : Lambda<Unit>(0), Function0<Unit> {

    override fun invoke() {
        AppUtils.navigateMain(activity, 0, true, 3, null)
    }
}
