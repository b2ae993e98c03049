package app.home.actions

import calbevex.free.unblock.proxy.vpn.home.ui.WelcomeActivity

/**
 * Runs the navigation only if the activity isn't already paused.
 */
class EnsureWelcomeFlow(private val activity: WelcomeActivity) : () -> Unit {

    override fun invoke() {
        // While paused, goToMain is not called, and nothing here retries it later.
        if (!activity.paused) activity.goToMain()
    }
}
