/*
 * Stores the received integer as the welcome activity's launchType, with no other effect.
 */
package app.home.actions

import calbevex.free.unblock.proxy.vpn.home.ui.WelcomeActivity

class WelcomeBrightnessSetter(private val activity: WelcomeActivity) : (Int) -> Unit {

    override fun invoke(value: Int) {
        activity.launchType = value
    }
}
