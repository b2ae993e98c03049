package app.home.actions

import android.content.Context
import android.content.Intent

/**
 * Forwarder: passes broadcasts to the presenter's onReceive.
 */
class ConnectReceiverRefFive(private val presenter: ConnectPresenter) : (Context, Intent) -> Unit {

    override fun invoke(ctx: Context, intent: Intent) {
        // The captured presenter gets context and intent unchanged on every broadcast.
        presenter.onReceive(ctx, intent)
    }
}
