/*
 * Passes the loading flag straight to the login fragment's setLoading.
 */
package app.account.ui

import calbevex.free.unblock.proxy.vpn.account.LoginFragment

class LoginToggleAction(private val loginFragment: LoginFragment) : (Boolean)->Unit {

    override fun invoke(loading: Boolean) {
        loginFragment.setLoading(loading)
    }
}
