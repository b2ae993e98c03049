/*
 * Callback that asks the presenter to connect to the activity's current profile. It reads that
 * profile and AppState.isConnected at call time and passes the stored source tag.
 */
package app.home.actions

import app.intents.AppState
import kotlin.jvm.internal.Lambda
import calbevex.free.unblock.proxy.vpn.home.ui.MainActivity

class ConnectStatusAction(private val activity: MainActivity, private val source: String) :
    Lambda<Unit>(1), Function1<ConnectPresenter, Unit> {

    override fun invoke(presenter: ConnectPresenter) {
        presenter.connectTo(activity.currentProfile, AppState.isConnected, source)
    }
}
