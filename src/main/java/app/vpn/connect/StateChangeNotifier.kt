/*
 * Holds one state and one message, and reports them through stateChanged to whichever callback it
 * is invoked with.
 */
package app.vpn.connect

import com.calbevex.connect.aidl.ICalbeVexServiceCallback
import com.calbevex.connect.bg.BaseService

/** Tells one callback the new state, by ordinal, with the message. */
class StateChangeNotifier(private val state: BaseService.State, private val message: String?) :
    (ICalbeVexServiceCallback) -> Unit {
    override fun invoke(callback: ICalbeVexServiceCallback) {
        // Receivers map the number back through BaseService.State's declaration order.
        callback.stateChanged(state.ordinal, message)
    }
}
