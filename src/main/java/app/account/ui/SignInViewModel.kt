/*
 * Holds the sign-in screen's results, each a LiveData that the action classes post into from
 * callbacks, plus a plain userStateChanged flag that PairPostAction reads. Input checks go through
 * validateInput, which passes a validity flag and a numeric code to a callback. signInWithPassword
 * chains that check with UserAccount.loginWithPassword and posts a SignResult.
 */
package app.account.ui

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.account.tasks.UserAccount
import kotlin.Pair
import calbevex.free.unblock.proxy.vpn.connect.api.entity.ResultData
import calbevex.free.unblock.proxy.vpn.connect.api.entity.UserStatusInfo

class SignInViewModel : ViewModel() {

    val signIn = MutableLiveData<SignResult>()

    val loginResult = MutableLiveData<Pair<Boolean, Int>>()

    val userChangedResult = MutableLiveData<Pair<Boolean, Boolean>>()
    val registerResult = MutableLiveData<Pair<Boolean, Int>>()
    val verifyResult = MutableLiveData<Pair<Boolean, Int>>()
    val logoutResult = MutableLiveData<Boolean>()
    val loadingState = MutableLiveData<Boolean>()
    val bindResult = MutableLiveData<Pair<Boolean, Int>>()
    /**
     * Written only by the signInWithPassword login callback. It is not observable, so readers get
     * the value left by the most recent login.
     */
    var userStateChanged = false

    /**
     * Checks the input and reports the result code: 0 valid, 1 empty email, 2 invalid email,
     * 3 empty password, 4 password too short.
     */
    fun validateInput(email: String,
          password: String, 
          isSignIn: Boolean,
          action: (Boolean, Int) -> Unit) {
        val validateEmail = !(email.isNullOrEmpty() || !Regex("^[A-Za-z0-9!#\$%&'+/=?^_`{|}~-]+(.[A-Za-z0-9!#\$%&'+/=?^_`{|}~-]+)*@([A-Za-z0-9]+(?:-[A-Za-z0-9]+)?.)+[A-Za-z0-9]+(-[A-Za-z0-9]+)?\$").matches(email))
        // Sign-in only needs a non-empty password, while other flows also need at least six
        // characters. For example, "abc12" passes when isSignIn is true and gets code 4 when it is
        // false.
        val validatePassword = !(password.isNullOrEmpty() || (!isSignIn && password.length < 6))
        val success = validatePassword && validateEmail
        if (success) {
            action(true, 0)
        } else {
            // Email problems are checked first, so an empty email with a short password reports 1,
            // not 4.
            val code = when {
                !validateEmail -> {
                    if (email.isNullOrEmpty()) 1 else 2
                }
                !validatePassword -> {
                    if (password.isNullOrEmpty()) 3
                    else 4
                }
                else -> {
                    5
                }
            }
            action(false, code)
        }
    }
    fun signInWithPassword(email: String, password: String) {
        // isSignIn is false here, so the six-character minimum applies.
        validateInput(email, password, false) { validated, errorCode ->
            if (validated) {
                UserAccount.loginWithPassword(email, password
                ) { success, code, data, changed ->
                    signIn.postValue(SignResult(success, code, data, changed))
                    // The change flag is also kept on the view model so that PairPostAction can
                    // read it later.
                    userStateChanged = changed
                }
            } else {
                signIn.postValue(SignResult(false, errorCode, null, false))
            }
        }
    }

    data class SignResult(val isSuccess: Boolean,
                          val resultCode: Int,
                          val resultData: ResultData<UserStatusInfo>?,
                          val userStateChanged: Boolean)

}
