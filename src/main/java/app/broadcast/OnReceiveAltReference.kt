/*
 * BroadcastReceiver adapter that forwards every intent to IntentBroadcaster.dispatch, along with
 * the broadcaster it was built for.
 */
package app.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/** The bus receiver: hands each intent to the IntentBroadcaster handlers of its action. */
class OnReceiveAltReference(private val broadcaster: IntentBroadcaster) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        IntentBroadcaster.dispatch(broadcaster, context, intent)
    }

    /**
     * Receivers built for the same broadcaster instance are equal, so set or map lookups treat
     * them as one.
     */
    override fun equals(other: Any?) = other is OnReceiveAltReference && other.broadcaster === broadcaster

    override fun hashCode() = broadcaster.hashCode()
}
