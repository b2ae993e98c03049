/*
 * Four shared actions run against a ConnectPresenter, picked by the companion constant used. They
 * start smart connect with a fixed reason, fetch user info with a StatusUpdateAction wrapping the
 * presenter, check the network once, or add 600 to the time allowance.
 */
package unnamed

import app.account.tasks.UserAccount
import app.home.actions.ConnectPresenter
import app.home.actions.StatusUpdateAction

class ServiceActionLambda private constructor(private val switchId: Int) :
    ((ConnectPresenter) -> Unit) {

    companion object {
        val CALL_SMART = ServiceActionLambda(0)
        val RESTART_SERVICE = ServiceActionLambda(1)
        val ENABLE_FLAG = ServiceActionLambda(2)
        val SET_TIMEOUT = ServiceActionLambda(3)
    }

    override fun invoke(presenter: ConnectPresenter) {
        when (switchId) {
            0 -> {
                presenter.startSmartConnect("no time, call smart")
            }

            1 -> {
                UserAccount.fetchUserInfo(StatusUpdateAction(presenter))
            }

            2 -> {
                presenter.checkNetworkOnce(true)
            }

            3 -> {
                presenter.addTimeAllowance(600)
            }

            else -> throw NullPointerException()
        }
    }
}
