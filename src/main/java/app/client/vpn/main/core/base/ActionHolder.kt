/*
 * Exposes a PendingAction from this package for running logout later.
 */
package app.client.vpn.main.core.base

/** Holds the logout action to run. */
interface ActionHolder {
    val logoutAction: PendingAction
}
