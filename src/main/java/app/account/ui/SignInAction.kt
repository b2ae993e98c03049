/*
 * Runs after input validation. Valid input calls UserAccount.login and posts its success and code
 * to loginResult. Invalid input posts false with the validation error code.
 */
package app.account.ui

import app.account.tasks.UserAccount
import kotlin.Pair

class SignInAction(private val viewModel: SignInViewModel,
                   private val email: String, private val password: String) : (Boolean, Int)->Unit {

    override fun invoke(validated: Boolean, errorCode: Int) {
        if (validated) {
            UserAccount.login(email, password) { success, code ->
                viewModel.loginResult.postValue(Pair(success, code))
            }
        } else {
            viewModel.loginResult.postValue(Pair(false, errorCode))
        }
    }
}
