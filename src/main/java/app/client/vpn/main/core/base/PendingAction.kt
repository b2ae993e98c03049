/*
 * Single-method deferred action, separate from the choose package's PendingAction.
 */
package app.client.vpn.main.core.base

/** An action kept to be run later. */
interface PendingAction {
    fun execute()
}
