package app.home.actions

import android.content.Context
import android.content.Intent

/**
 * Forwarder: passes broadcasts to the presenter's onReceive.
 */
class ConnectReceiverRefFour(private val presenter: ConnectPresenter) : (Context, Intent) -> Unit {

    override fun invoke(ctx: Context, intent: Intent) {
        // Broadcasts reach the captured presenter's onReceive exactly as received.
        presenter.onReceive(ctx, intent)
    }
}
