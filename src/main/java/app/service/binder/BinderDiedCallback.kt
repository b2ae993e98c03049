/*
 * Rebinds the VPN service binder when the bound service dies.
 */
package app.service.binder

import app.home.actions.ConnectPresenter

/** Service 意外中断, 尝试重新绑定. */
class BinderDiedCallback(private val listener: StateListener) : () -> Unit {
    override fun invoke() {
        // The listener must be a ConnectPresenter, or this cast throws.
        val presenter = listener as ConnectPresenter
        presenter.vpnServiceBinder.unbind(presenter.activity)
        presenter.vpnServiceBinder.bind(
            presenter.activity, presenter.getAutoDisconnectMillis(), presenter
        )
    }

}
