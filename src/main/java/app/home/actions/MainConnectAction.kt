package app.home.actions

import calbevex.free.unblock.proxy.vpn.home.ui.MainActivity

/**
 * Asks the connect presenter to connect to the activity's current server ("big-connect-button").
 */
class MainConnectAction(private val activity: MainActivity, arg: String) : (ConnectPresenter) -> Unit {

    override fun invoke(mainPresenter: ConnectPresenter) {
        // serverInfo is read at call time, so it uses the then-current server; arg is unused.
        mainPresenter.connectTo(activity.currentProfile, false, "big-connect-button")
    }
}
