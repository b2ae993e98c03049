/*
 * A boolean callback that resets LoginFragment when the tip reports going back.
 */
package app.account.ui

import calbevex.free.unblock.proxy.vpn.account.LoginFragment

/**
 * Back from the mail-sent tip after a password reset: the loading overlay left up by the reset is
 * hidden and the form returns to sign-in.
 */
class LoginBooleanCallback(private val loginFragment: LoginFragment) : (Boolean) -> Unit {

    override fun invoke(back: Boolean) {
        // False does nothing, so the loading overlay and the current form stay as they were.
        if (back) {
            loginFragment.setLoading(false)
            loginFragment.showSignIn()
        }
    }
}
