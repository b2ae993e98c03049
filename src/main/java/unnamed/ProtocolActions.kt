/*
 * Each constant is itself a function of ConnectPresenter, so callers invoke the chosen action
 * directly on the presenter. Both cast the presenter's view to MainActivity. RECONNECT does
 * nothing unless AppState reports connected. UPDATE reads the proxy mode from ProfileConfig at the
 * moment it is invoked.
 */
package unnamed

import app.config2.ProfileConfig
import app.home.actions.ConnectPresenter
import app.intents.AppState
import calbevex.free.unblock.proxy.vpn.home.ui.MainActivity

/**
 * Results of ProtocolActivity on the home screen: RECONNECT (result 3) reconnects with the new
 * protocol while connected; UPDATE (result 4) shows the stored protocol on the main-screen tabs.
 */
enum class ProtocolActions : (ConnectPresenter) -> Unit {
    RECONNECT {
        override fun invoke(presenter: ConnectPresenter) {
            if (AppState.isConnected) {
                presenter.connectTo((presenter.view as MainActivity).currentProfile, true, "Protocol reconnect")
            }
        }
    },
    UPDATE {
        override fun invoke(presenter: ConnectPresenter) {
            (presenter.view as MainActivity).switchProtocol(ProfileConfig.getInstance().getProxyMode(), true)
        }
    }
}
