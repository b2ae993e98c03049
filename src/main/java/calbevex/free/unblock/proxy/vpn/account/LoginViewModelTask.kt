/*
 * A Runnable that asks UserAccount for the account status and hands the answer to a PairPostAction
 * bound to the SignInViewModel.
 */
package calbevex.free.unblock.proxy.vpn.account

import app.account.tasks.UserAccount
import app.account.ui.PairPostAction
import app.account.ui.SignInViewModel

/**
 * After a bind registration signed in, fetches the account status; PairPostAction then posts
 * userChangedResult, whose observer finishes the login.
 */
class LoginViewModelTask(private val viewModel: SignInViewModel) : Runnable {

    override fun run() {
        UserAccount.fetchUserStatus(PairPostAction(viewModel))
    }
}
