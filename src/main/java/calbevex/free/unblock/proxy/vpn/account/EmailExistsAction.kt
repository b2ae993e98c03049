/*
 * Handles the already-registered email case: LoginFragment is switched to sign-in, then the
 * create-account group is hidden.
 */
package calbevex.free.unblock.proxy.vpn.account

import android.view.View
import androidx.constraintlayout.widget.Group
import wifisecurity.ufovpn.android.R

/**
 * The email is already registered: the form switches to sign-in with the same email, as the
 * "already have an account" link does.
 */
class EmailExistsAction(private val loginFragment: LoginFragment) : () -> Unit {

    override fun invoke() {
        loginFragment.showSignIn()
        // This runs after showSignIn, so the create views end up hidden whatever showSignIn left
        // visible.
        loginFragment.mView.findViewById<Group>(R.id.group_create).visibility = View.GONE
    }
}
