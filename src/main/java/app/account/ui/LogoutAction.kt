/*
 * Clears the stored token and sets the VIP level to free. It then runs UserAccount.fetchToken on a
 * background thread and, back on the UI thread, removes the loading view and closes the account
 * screen.
 */
package app.account.ui

import app.config2.ProfileConfig
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import app.account.tasks.UserAccount
import calbevex.free.unblock.proxy.vpn.account.AccountInfoActivity

class LogoutAction(private val activity: AccountInfoActivity) : () -> Unit {

    override fun invoke() {
        ProfileConfig.getInstance().putString("token", null)
        MainConfig.getInstance().putString("vip_level", "free")
        activity.doAsync {
            UserAccount.fetchToken()
            // Removing the loading view and finishing go through uiThread.
            uiThread {
                val loading = activity.progressHelper
                loading?.removeLoadingView()
                activity.finish()
            }
        }
    }
}
