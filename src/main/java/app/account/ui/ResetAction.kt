/*
 * Posts the validation flag and code to bindResult, then turns the loading state off.
 */
package app.account.ui

import kotlin.Pair

class ResetAction(private val viewModel: SignInViewModel) : (Boolean, Int)->Unit {

    override fun invoke(validated: Boolean, info: Int) {
        viewModel.bindResult.postValue(Pair(validated, info))
        viewModel.loadingState.postValue(false)
    }
}
