/*
 * Reloads connect options with no argument and a no-op callback; the presenter passed in is not
 * used.
 */
package calbevex.free.unblock.proxy.vpn.home.ui

import app.account.tasks.UserAccount
import app.home.actions.ConnectPresenter
import app.home.actions.NoOpConnectCallback

object ResetAction : Function1<ConnectPresenter, Unit> {

    override operator fun invoke(b: ConnectPresenter) {
        UserAccount.loadConnectOptions(null, NoOpConnectCallback)
    }
}
