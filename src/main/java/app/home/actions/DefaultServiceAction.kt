package app.home.actions

import kotlin.jvm.internal.Lambda
import calbevex.free.unblock.proxy.vpn.home.ui.MainActivity

/**
 * Stateless singleton that runs checkAndDefaultService through the presenter's runAction.
 */
object DefaultServiceAction : Lambda<Unit>(1), Function1<ConnectPresenter, Unit> {

    override fun invoke(presenter: ConnectPresenter) {
        presenter.runOnView { activity ->
            (activity as MainActivity).updateServerFlag()
        }
    }
}
