/*
 * Sets the welcome activity's launchType to 4, then asks it to try proceeding.
 */
package app.home.actions

import calbevex.free.unblock.proxy.vpn.home.ui.WelcomeActivity

class WelcomeStateReset(private val activity: WelcomeActivity) : () -> Unit {

    override fun invoke() {
        activity.launchType = 4
        WelcomeActivity.tryProceed(activity)
    }
}
