/*
 * Single-argument callback that passes its stored string to the given presenter's
 * startSmartConnect.
 */
package app.home.actions

import kotlin.jvm.internal.Lambda

class BridgeSetter(private val value: String) : Lambda<Unit>(1), Function1<ConnectPresenter, Unit> {

    override fun invoke(presenter: ConnectPresenter) {
        presenter.startSmartConnect(value)
    }
}
