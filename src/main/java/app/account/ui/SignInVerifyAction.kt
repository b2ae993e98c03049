package app.account.ui

import android.text.TextUtils
import app.account.tasks.UserAccount
import kotlin.Pair

class SignInVerifyAction(private val viewModel: SignInViewModel,
                    private val email: String?, private val password: String) : (Boolean, Int)->Unit {

    override fun invoke(validated: Boolean, errorCode: Int) {
        var success = validated
        var code = errorCode
        // Login runs only for validated input with a non-empty email, and its callback posts the
        // login's outcome; otherwise the validation result is posted as is.
        if (validated && !TextUtils.isEmpty(email)) {
            UserAccount.loginWithPassword(email!!, password
            ) { loginSuccess, loginCode, _, _ ->
                success = loginSuccess
                code = loginCode
                viewModel.verifyResult.postValue(Pair(success, code))
            }
            return
        }
        viewModel.verifyResult.postValue(Pair(success, code))
    }
}
