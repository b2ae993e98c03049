/*
 * Marks the user as not logged in. If updateUserType reports a change to the free type, the logout
 * runs after a disconnect notice; otherwise it runs at once. The confirmed flag is never read.
 */
package app.account.ui

import calbevex.free.unblock.proxy.vpn.account.AccountInfoActivity

class LogoutConfirmAction(private val activity:AccountInfoActivity,
                          private val logoutAction: LogoutAction) :(Boolean)->Unit{

    override fun invoke(confirmed: Boolean) {

        MainConfig.getInstance().prefs.edit().putBoolean("has_logined", false).apply()
        val dm = DisconnectHelper.instance
        if (dm.updateUserType("free")) {
            dm.disconnectWithNotice(activity) {
                logoutAction()
            }
        } else {
            logoutAction()
        }
    }
}
