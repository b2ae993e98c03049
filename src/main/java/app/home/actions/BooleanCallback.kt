/*
 * Broadcasts VPN status false whatever Boolean it receives.
 */
package app.home.actions

import app.intents.AppState

object BooleanCallback : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        AppState.broadcastVpnStatus(false)
    }
}
