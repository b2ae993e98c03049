/*
 * Holds LiveData for the password-reset and account-recovery outcomes, plus a local email check.
 */
package app.account.ui

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import kotlin.Pair

/**
 * Results of the two forms of ForgetFragment, as (success, code) pairs.
 */
class ForgetViewModel : ViewModel() {

    val resetPasswordResult = MutableLiveData<Pair<Boolean, Int>>()

    val recoverAccountResult = MutableLiveData<Pair<Boolean, Int>>()

    /**
     * Checks an email locally: (true, 0) when valid, (false, 1) when empty, (false, 2) when badly
     * formed. Uses the same address pattern as SignInViewModel.
     */
    fun checkEmail(email: String): Pair<Boolean, Int> {
        return when {
            email.isEmpty() -> Pair(false, 1)
            // matches tests the whole string, so a leading or trailing space fails with code 2.
            !Regex("^[A-Za-z0-9!#\$%&'+/=?^_`{|}~-]+(.[A-Za-z0-9!#\$%&'+/=?^_`{|}~-]+)*@([A-Za-z0-9]+(?:-[A-Za-z0-9]+)?.)+[A-Za-z0-9]+(-[A-Za-z0-9]+)?\$").matches(email) -> Pair(false, 2)
            else -> Pair(true, 0)
        }
    }
}
