/*
 * A no-argument callback that clears LoginFragment's loading state and finishes the hosting
 * activity.
 */
package app.account.ui

import android.app.Activity
import calbevex.free.unblock.proxy.vpn.account.LoginFragment

/**
 * Ends a successful login: the loading overlay goes away and the account screen closes.
 */
class LoginFinishAction(private val loginFragment: LoginFragment, private val activity: Activity?) : () -> Unit {

    override fun invoke() {
        loginFragment.setLoading(false)
        // With a null activity, only the loading state is cleared.
        activity?.finish()
    }
}
