/*
 * Passed to runOnPresenter by the stop-test button, it sets the presenter's cancelled flag to
 * true.
 */
package calbevex.free.unblock.proxy.vpn.location.ui

import app.choose.listener.ChooseSpeedPresenter

object ResetSpeedFlagAction : (ChooseSpeedPresenter) -> Unit {
    override fun invoke(presenter: ChooseSpeedPresenter) {
        presenter.cancelled.set(true)
    }
}
