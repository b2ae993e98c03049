/*
 * Disconnects with a notice whenever the fragment still has an activity, whatever the success flag
 * says.
 */
package app.account.ui

import calbevex.free.unblock.proxy.vpn.account.LoginFragment

class LoginSuccessAction(private val loginFragment: LoginFragment) : (Boolean)->Unit {

    override fun invoke(success: Boolean) {
        loginFragment.activity?.let {
            DisconnectHelper.instance.disconnectWithNotice(it, null)
        }
    }
}
