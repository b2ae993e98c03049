/*
 * Forwards a pair result to ForgetFragment.handleEmailResult, passing true for switchId 0 and
 * false for 1.
 */
package unnamed

import calbevex.free.unblock.proxy.vpn.account.ForgetFragment

class ForgetResultHandler(
    private val switchId: Int,
    private val fragment: Any
) : ((Pair<*, *>) -> Unit) {
    override fun invoke(p1: Pair<*, *>) {
        // The cast runs before the switch, so a fragment of another type fails even when switchId
        // is unknown.
        val forgetFragment = fragment as ForgetFragment
        when (switchId) {
            0 -> {
                ForgetFragment.handleEmailResult(forgetFragment, true, p1 as Pair<Boolean, Int>)
            }

            1 -> {
                ForgetFragment.handleEmailResult(forgetFragment, false, p1 as Pair<Boolean, Int>)
            }

            else -> throw NullPointerException()
        }
    }
}
