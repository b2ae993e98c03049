/*
 * Takes a pair of change flags from sign-in. If neither flag is set, it finishes the login at
 * once. If either is set, it first disconnects with a notice and finishes in that callback.
 */
package app.account.ui

import kotlin.Pair
import calbevex.free.unblock.proxy.vpn.account.LoginFragment

class LoginResultAction(private val loginFragment: LoginFragment) : (Pair<Boolean, Boolean>)->Unit {

    override fun invoke(pair: Pair<Boolean, Boolean>) {
        val (signInStateChanged, stateChanged) = pair
        val finishLogin = LoginFinishAction(loginFragment, loginFragment.activity)
        if (!signInStateChanged && !stateChanged) {
            finishLogin()
        } else {
            // If the fragment has no activity, finishLogin never runs on this branch.
            loginFragment.activity?.let {
                DisconnectHelper.instance.disconnectWithNotice(it) {
                    finishLogin()
                }
            }
        }
    }
}
