package app.home.actions

import android.content.Context
import android.content.Intent

/**
 * Forwarder: passes broadcasts to the presenter's onReceive.
 */
class ConnectReceiverRefSeven(private val presenter: ConnectPresenter) : (Context, Intent) -> Unit {

    override fun invoke(ctx: Context, intent: Intent) {
        // Context and intent reach the presenter captured at construction, unchanged.
        presenter.onReceive(ctx, intent)
    }
}
