/*
 * Three-argument status callback. When the user was cleared, it sends dialogDismissed to the view,
 * and on every call it then runs the main activity's onResume directly.
 */
package app.home.actions

import kotlin.jvm.internal.Lambda
import unnamed.MainActivityAction
import calbevex.free.unblock.proxy.vpn.connect.api.entity.UserStatusInfo
import calbevex.free.unblock.proxy.vpn.home.ui.MainActivity

class StatusUpdateAction(private val service: ConnectPresenter) : Lambda<Unit>(3), Function3<Int, UserStatusInfo?, Boolean, Unit> {

    override fun invoke(
        backendSuccess: Int, user: UserStatusInfo?, isUserCleared: Boolean
    ) {
        if (isUserCleared) {
            service.runOnView(MainActivityAction.dialogDismissed)
        }
        // This cast throws if the presenter's activity is not a MainActivity.
        val activity = service.activity as MainActivity
        activity.onResume()
    }
}
