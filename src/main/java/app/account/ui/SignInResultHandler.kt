/*
 * Reacts to one SignInViewModel result. It first restores the sign button's text colour. On
 * success it clears all three field errors and refreshes the account status; on failure it drops
 * the loading state and picks feedback by result code.
 */
package app.account.ui

import android.widget.Button
import androidx.core.content.ContextCompat
import app.account.tasks.UserAccount
import calbevex.free.unblock.proxy.vpn.account.LoginFragment
import calbevex.free.unblock.proxy.vpn.base.view.RtlEditView
import com.gallarel.framework.DarkmagicApplication
import wifisecurity.ufovpn.android.R

/**
 * Handles the sign-in result of [LoginFragment]. Success fetches the account status again, and
 * PairPostAction then posts userChangedResult, whose observer finishes the login. Codes 1 to 3
 * mark a field inline; the others open a dialog.
 */
class SignInResultHandler(private val loginFragment: LoginFragment) : (SignInViewModel.SignResult) -> Unit {

    override fun invoke(result: SignInViewModel.SignResult) {
        // Runs before either branch, so the button colour is restored whatever the result.
        loginFragment.mView.findViewById<Button>(R.id.btn_sign)
            .setTextColor(ContextCompat.getColor(DarkmagicApplication.getContext(), R.color.white))
        if (result.isSuccess) {
            // Field marks left by an earlier failure are cleared before the status fetch starts.
            loginFragment.showEmailError(false, null)
            loginFragment.showPasswordError(false, null)
            loginFragment.showOldPasswordError(false, null)
            // On success the loading overlay stays up here; only the failure branch hides it.
            UserAccount.fetchUserStatus(PairPostAction(loginFragment.viewModel))
        } else {
            loginFragment.setLoading(false)
            val code = result.resultCode
            // Any unlisted code, for example 500, reaches the generic dialog tagged "SignIn(500)",
            // so there the tag carries the real code.
            when (code) {
                1 -> loginFragment.showEmailError(true, loginFragment.getString(R.string.null_user_tip))
                2 -> loginFragment.showEmailError(true, loginFragment.getString(R.string.email_format_error))
                3 -> loginFragment.showPasswordError(true, loginFragment.getString(R.string.null_pwd_tip))
                401 -> loginFragment.showTipDialog(
                    message = loginFragment.getString(R.string.account_activate_tip),
                    positiveText = loginFragment.getString(R.string.ok),
                    errorTag = "SignIn(401)"
                )
                // This dialog has a title and no errorTag, unlike the other server-code dialogs.
                10030 -> loginFragment.showTipDialog(
                    // The limit shown is the fixed string "5", as on the other connect-limit dialogs.
                    message = String.format(loginFragment.getString(R.string.connect_limit_detail), "5"),
                    positiveText = loginFragment.getString(R.string.ok),
                    title = loginFragment.getString(R.string.connect_limit_title)
                )
                // 10001 shares the 400 dialog and its "SignIn(400)" tag, so the tag does not tell
                // the two apart.
                400, 10001 -> {
                    loginFragment.showTipDialog(
                        message = loginFragment.getString(R.string.login_error),
                        positiveText = loginFragment.getString(R.string.ok),
                        errorTag = "SignIn(400)"
                    )
                    // A rejected sign-in clears only the password and keeps the email for another
                    // try.
                    loginFragment.mView.findViewById<RtlEditView>(R.id.et_pwd).setText("")
                }
                else -> loginFragment.showTipDialog(
                    message = loginFragment.getString(R.string.unknow_error_tip),
                    positiveText = loginFragment.getString(R.string.ok),
                    errorTag = "SignIn($code)"
                )
            }
        }
    }
}
