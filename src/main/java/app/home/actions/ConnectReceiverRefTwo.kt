package app.home.actions

import android.content.Context
import android.content.Intent

/**
 * Forwarder: passes broadcasts to the presenter's onReceive.
 */
class ConnectReceiverRefTwo(private val presenter: ConnectPresenter) : (Context, Intent) -> Unit {

    override fun invoke(ctx: Context, intent: Intent) {
        // Forwards to the presenter captured at construction; nothing is filtered or changed.
        presenter.onReceive(ctx, intent)
    }
}
