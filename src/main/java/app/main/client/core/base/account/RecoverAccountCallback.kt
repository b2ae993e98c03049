/*
 * Receives the success flag and code of a recovery request and posts them as one pair; postValue
 * lets it run off the main thread.
 */
package app.main.client.core.base.account

import app.account.ui.ForgetViewModel
import kotlin.Pair

/**
 * Posts the result of the account recovery request to the view model.
 */
class RecoverAccountCallback(private val viewModel: ForgetViewModel) : (Boolean, Int) -> Unit {

    override fun invoke(success: Boolean, code: Int) {
        viewModel.recoverAccountResult.postValue(Pair(success, code))
    }
}
