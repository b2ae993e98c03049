/*
 * Asks a ConnectPresenter to check the network once, passing true; all three selectors, each with
 * a shared companion instance, do the same, and any other selector throws NullPointerException.
 */
package unnamed

import app.home.actions.ConnectPresenter

class ServiceStateUpdater(private val selector: Int) : Function1<ConnectPresenter, Unit> {
    override fun invoke(presenter: ConnectPresenter) {
        when (selector) {
            0 -> presenter.checkNetworkOnce(true)
            1 -> presenter.checkNetworkOnce(true)
            2 -> presenter.checkNetworkOnce(true)
            else -> throw NullPointerException()
        }
    }
    companion object {
        @JvmField val instance = ServiceStateUpdater(0)
        @JvmField val instanceAlt = ServiceStateUpdater(1)
        @JvmField val instanceAltTwo = ServiceStateUpdater(2)
    }
}
