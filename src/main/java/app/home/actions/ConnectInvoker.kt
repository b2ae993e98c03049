/*
 * Stores the arguments for a later handleConnectError call on the presenter, so the call can be
 * passed around and run as a no-argument function.
 */
package app.home.actions

/**
 * Calls `handleConnectError` on the presenter with the captured arguments.
 */
class ConnectInvoker(
    private val controller: ConnectPresenter,
    private val typeCode: Int,
    private val flagA: Boolean,
    private val flagB: Boolean,
    private val label: String,
    private val tag: String?,
    private val delayMillis: Long
) : () -> Unit {

    override fun invoke() {
        controller.handleConnectError(typeCode, flagA, flagB, label, tag, delayMillis)
    }
}
