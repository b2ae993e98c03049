package app.home.actions

import android.content.Context
import android.content.Intent

/**
 * Forwarder: passes broadcasts to the presenter's onReceive.
 */
class ConnectReceiverRefOne(private val presenter: ConnectPresenter) : (Context, Intent) -> Unit {

    override fun invoke(ctx: Context, intent: Intent) {
        // Each call reaches the presenter captured at construction; arguments pass unchanged.
        presenter.onReceive(ctx, intent)
    }
}
