/*
 * Single-method callback; implementers put the deferred work in onComplete.
 */
package app.choose.listener

/**
 * Work left waiting while the VPN is stopped before a speed test; run once the stop has settled.
 */
interface PendingAction {
    fun onComplete()
}
