/*
 * Delivers a decoded ResultData to one of three request objects picked by switchId, or falls back
 * to the raw response when resultData is null. In every case a non-null resultData reports success
 * exactly when its code is 0 and passes that code on. A null resultData reports failure with the
 * response's code. The account argument is not used.
 */
package unnamed

import app.net.masked.MaskedResponse
import app.account.tasks.ChangePasswordAction
import app.account.tasks.ForgotPasswordRequest as ForgetPasswordRequest
import app.account.tasks.RegisterRequestLambda
import app.account.tasks.UserAccount
import app.account.ui.MainConfig
import calbevex.free.unblock.proxy.vpn.connect.api.entity.ResultData

class ResultCallbackLambda(
    private val switchId: Int,
    private val supply: Any,
    private val resultData: ResultData<*>?,
    private val errorData: MaskedResponse
) :
    ((UserAccount) -> Unit) {
    override fun invoke(account: UserAccount) {
        when (switchId) {
            0 -> {
                val changePasswordAction = supply as ChangePasswordAction
                if (resultData != null) {
                    // Runs before the password is stored, and only when resultData is present, not
                    // on the response-error path.
                    UserAccount.onReloginCode(resultData.code)
                    val success = resultData.code == 0
                    // The new password is saved, encoded by encodeCredential, under user_password
                    // only on success, so a failed change leaves the stored value untouched.
                    if (success) {
                        MainConfig.getInstance()
                            .putString2(
                                "user_password",
                                UserAccount.encodeCredential(changePasswordAction.newPassword)
                            )
                    }
                    changePasswordAction.onResult(success, resultData.code)
                } else {
                    changePasswordAction.onResult(false, errorData.code)
                }
            }

            1 -> {
                val forgetPasswordRequest = supply as ForgetPasswordRequest
                if (resultData != null) {
                    forgetPasswordRequest.onResult(
                        resultData.code == 0,
                        resultData.code
                    )
                } else {
                    forgetPasswordRequest.onResult(false, errorData.code)
                }
            }

            2 -> {
                val registerRequestLambda = supply as RegisterRequestLambda<*>
                if (resultData != null) {
                    registerRequestLambda.onResult(
                        resultData.code == 0,
                        resultData.code,
                        resultData.msg
                    )
                } else {
                    // Registration also passes a message: msg from the server, or else the
                    // response error's message, which is null when there is no error object.
                    registerRequestLambda.onResult(
                        false,
                        errorData.code,
                        errorData.error?.message
                    )
                }
            }

            else -> throw NullPointerException()
        }
    }
}
