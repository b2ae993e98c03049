/*
 * Runs after input validation. Valid input goes to UserAccount.loginByEmail, and its flag and
 * code, but not its message, are posted to registerResult. Invalid input posts false with the
 * validation code.
 */
package app.account.ui

import app.account.tasks.UserAccount
import kotlin.Pair

class ValidateAction(private val viewModel: SignInViewModel,
                     private val email: String, private val password: String) : (Boolean, Int) -> Unit {

    override fun invoke(validated: Boolean, errorCode: Int) {
        if (validated) {
            UserAccount.loginByEmail(email, password
            ) { events: Boolean, code: Int, message: String? ->
                viewModel.registerResult.postValue(Pair(events, code))
            }
        } else {
            viewModel.registerResult.postValue(Pair(false, errorCode))
        }
    }
}
