/*
 * Function wrapper that forwards to the presenter's stopCountdown.
 */
package calbevex.free.unblock.proxy.vpn.home.ui

import app.home.actions.ConnectPresenter

object StopCountdownAction : Function1<ConnectPresenter, Unit> {
    override operator fun invoke(b: ConnectPresenter) {
        b.stopCountdown()
    }
}
