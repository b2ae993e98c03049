package app.home.actions

import kotlin.jvm.internal.Lambda
import unnamed.MainActivityAction2

/**
 * Stateless singleton that binds the cached reward-result native ad into the shown reward dialog.
 */
object DefaultServiceAction : Lambda<Unit>(1), Function1<ConnectPresenter, Unit> {

    override fun invoke(presenter: ConnectPresenter) {
        presenter.runOnView(MainActivityAction2(8, presenter))
    }
}
