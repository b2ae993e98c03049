/*
 * Receives the success flag and code of a reset request and posts them as one pair; postValue lets
 * it run off the main thread.
 */
package app.main.client.core.base.account

import app.account.ui.ForgetViewModel
import kotlin.Pair

/**
 * Posts the result of the password reset request to the view model.
 */
class ResetPasswordCallback(private val viewModel: ForgetViewModel) : (Boolean, Int) -> Unit {

    override fun invoke(success: Boolean, code: Int) {
        viewModel.resetPasswordResult.postValue(Pair(success, code))
    }
}
