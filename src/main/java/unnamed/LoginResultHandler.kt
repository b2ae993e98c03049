/*
 * Each invocation takes a Pair of a Boolean success flag and a numeric result code, casts the
 * stored fragment to LoginFragment and reacts through that fragment's helpers. Success moves the
 * flow forward: it shows a register-success panel, reveals the change-password tip, starts a
 * background viewmodel task for binding, or navigates away after a reset. Failure maps the code
 * either to an inline error on the email, password or old-password field, or to a tip dialog whose
 * error tag names the mode and code. Codes -1 and 404 give the same connection-failure dialog in
 * every mode, and a selector outside 0 to 3 throws NullPointerException.
 */
package unnamed

import android.os.Bundle
import android.view.View
import android.view.ViewStub
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.NavHostFragment
import com.gallarel.framework.DarkmagicApplication
import kotlin.jvm.internal.Lambda
import app.account.ui.AccountViewModel
import calbevex.free.unblock.proxy.vpn.account.EmailExistsAction
import app.account.ui.LoginBooleanCallback
import calbevex.free.unblock.proxy.vpn.account.LoginFragment
import calbevex.free.unblock.proxy.vpn.account.LoginViewModelTask
import app.account.tasks.UserAccount

import calbevex.free.unblock.proxy.vpn.base.view.RtlEditView
import wifisecurity.ufovpn.android.R

/**
 * Handles the (success, code) results of the account requests of [LoginFragment]:
 * 0 = register, 1 = change password, 2 = bind register, 3 = reset password.
 */
class LoginResultHandler(
    @JvmField val switching_field: Int,
    @JvmField val fragment: Any
) : Lambda<Unit>(1), (Any?) -> Unit {

    /**
     * The argument must be a Pair whose first element is a Boolean and whose second is a Number,
     * or a ClassCastException is thrown, and the fragment given at construction must be a
     * LoginFragment.
     */
    override fun invoke(o: Any?) {
        when (switching_field) {
            0 -> {
                val pair = o as Pair<*, *>
                val loginFragment = fragment as LoginFragment
                val success = pair.component1() as Boolean
                val code = (pair.component2() as Number).toInt()
                // In register mode, loading is cleared before either outcome is handled, so the
                // spinner stops even when a dialog follows.
                loginFragment.setLoading(false)
                loginFragment.mView.findViewById<Button>(R.id.btn_sign)
                    .setTextColor(ContextCompat.getColor(DarkmagicApplication.getContext(), R.color.white))
                if (success) {
                    // All three field errors are cleared first, so messages left by an earlier
                    // failed attempt do not stay visible beside the success panel.
                    loginFragment.showEmailError(false, null)
                    loginFragment.showPasswordError(false, null)
                    loginFragment.showOldPasswordError(false, null)
                    // A ViewStub removes itself from the hierarchy when inflated, so later
                    // successes cannot find it again; the inflated view is cached in
                    // registerSuccessView and only made visible on repeat successes.
                    val successView = loginFragment.registerSuccessView
                    if (successView != null) {
                        successView.visibility = View.VISIBLE
                    } else {
                        val view = loginFragment.mView.findViewById<ViewStub>(R.id.stub_register_success).inflate()
                        loginFragment.registerSuccessView = view
                        if (view != null) {
                            view.visibility = View.VISIBLE
                            (view.findViewById<View>(R.id.tv_ok) as TextView).setOnClickListener(loginFragment)
                            val emailView = view.findViewById<View>(R.id.tv_email) as TextView
                            // The email shown is copied from the et_name input at the moment of
                            // success, not taken from the result pair.
                            emailView.text = loginFragment.mView.findViewById<EditText>(R.id.et_name).text.toString()
                        }
                    }
                } else {
                    loginFragment.mView.findViewById<Button>(R.id.btn_sign)
                        .setTextColor(ContextCompat.getColor(DarkmagicApplication.getContext(), R.color.white))
                    // For example, (false, 10011) takes the 409 branch and offers an email-exists
                    // dialog whose positive button runs EmailExistsAction, while (false, 7)
                    // matches nothing and shows the unknown-error dialog tagged "Register(7)".
                    when (code) {
                        -1, 404 -> {
                            val message = loginFragment.getString(R.string.connect_fail_by_admin)
                            val ok = loginFragment.getString(R.string.ok)
                            // The tag carries the actual code, so -1 and 404 stay distinguishable,
                            // whereas 400 and 10001 below share the fixed tag "Register(400)".
                            loginFragment.showTipDialog(message = message, positiveText = ok, errorTag = "Register($code)")
                        }
                        400, 10001 -> {
                            val message = loginFragment.getString(R.string.login_error)
                            val ok = loginFragment.getString(R.string.ok)
                            loginFragment.showTipDialog(message = message, positiveText = ok, errorTag = "Register(400)")
                        }
                        409, 10011 -> {
                            val message = loginFragment.getString(R.string.email_already_exit)
                            val ok = loginFragment.getString(R.string.ok)
                            loginFragment.showTipDialog(
                                message = message,
                                positiveText = ok,
                                negativeText = loginFragment.getString(R.string.cancel),
                                errorTag = "Register(409)",
                                onPositive = EmailExistsAction(loginFragment)
                            )
                        }
                        // Codes 1 to 4 open no dialog: 1 and 2 mark the email field and 3 and 4
                        // mark the password field inline.
                        1 -> loginFragment.showEmailError(true, loginFragment.getString(R.string.null_user_tip))
                        2 -> loginFragment.showEmailError(true, loginFragment.getString(R.string.email_format_error))
                        3 -> loginFragment.showPasswordError(true, loginFragment.getString(R.string.null_pwd_tip))
                        4 -> loginFragment.showPasswordError(true, loginFragment.getString(R.string.register_pwd_length_error))
                        else -> {
                            val message = loginFragment.getString(R.string.unknow_error_tip)
                            val ok = loginFragment.getString(R.string.ok)
                            loginFragment.showTipDialog(message = message, positiveText = ok, errorTag = "Register($code)")
                        }
                    }
                }
            }
            // In change-password mode, loading is cleared for both outcomes, but the sign button's
            // text colour is reset only on failure.
            1 -> {
                val pair = o as Pair<*, *>
                val loginFragment = fragment as LoginFragment
                val success = pair.component1() as Boolean
                val code = (pair.component2() as Number).toInt()
                loginFragment.setLoading(false)
                if (success) {
                    loginFragment.showEmailError(false, null)
                    loginFragment.showPasswordError(false, null)
                    loginFragment.showOldPasswordError(false, null)
                    (loginFragment.mView.findViewById<View>(R.id.stub_change_tip) as ViewStub).inflate()
                    (loginFragment.mView.findViewById<View>(R.id.tv_back) as TextView).setOnClickListener(loginFragment)
                } else {
                    loginFragment.mView.findViewById<Button>(R.id.btn_sign)
                        .setTextColor(ContextCompat.getColor(DarkmagicApplication.getContext(), R.color.white))
                    when (code) {
                        -1, 404 -> {
                            val message = loginFragment.getString(R.string.connect_fail_by_admin)
                            val ok = loginFragment.getString(R.string.ok)
                            loginFragment.showTipDialog(message = message, positiveText = ok, errorTag = "ChangePwd($code)")
                        }
                        // For a rejected old password, the old-password field is marked, and both
                        // the new and old password inputs are emptied so the user types both
                        // again.
                        10018, 403 -> {
                            loginFragment.showOldPasswordError(true, loginFragment.getString(R.string.old_pwd_error))
                            loginFragment.mView.findViewById<RtlEditView>(R.id.et_pwd).setText("")
                            loginFragment.mView.findViewById<RtlEditView>(R.id.et_old).setText("")
                        }
                        400 -> loginFragment.showPasswordError(true, loginFragment.getString(R.string.null_pwd_tip))
                        // Codes 401, 10013 and 10014 share one re-login dialog whose tag is always
                        // "ChangePwd(401)", whatever the actual code.
                        401, 10013, 10014 -> {
                            val message = loginFragment.getString(R.string.login_again_tip)
                            val ok = loginFragment.getString(R.string.ok)
                            loginFragment.showTipDialog(message = message, positiveText = ok, errorTag = "ChangePwd(401)")
                        }
                        else -> {
                            val message = loginFragment.getString(R.string.unknow_error_tip)
                            val ok = loginFragment.getString(R.string.ok)
                            loginFragment.showTipDialog(message = message, positiveText = ok, errorTag = "ChangePwd($code)")
                        }
                    }
                }
            }
            // In bind-register mode, loading is cleared only on the failure path, after the error
            // is shown; on success it stays on while LoginViewModelTask continues the work.
            2 -> {
                val pair = o as Pair<*, *>
                val loginFragment = fragment as LoginFragment
                val success = pair.component1() as Boolean
                val code = (pair.component2() as Number).toInt()
                if (!success) {
                    when (code) {
                        -1, 404 -> {
                            val message = loginFragment.getString(R.string.connect_fail_by_admin)
                            val ok = loginFragment.getString(R.string.ok)
                            loginFragment.showTipDialog(message = message, positiveText = ok, errorTag = "Bind Register($code)")
                        }
                        400, 10001 -> {
                            val message = loginFragment.getString(R.string.login_error)
                            val ok = loginFragment.getString(R.string.ok)
                            loginFragment.showTipDialog(message = message, positiveText = ok, errorTag = "Bind Register(400)")
                        }
                        // Unlike register mode, 10011 gives an inline email error rather than a
                        // dialog, and 409 has no case here, so it falls to the binding_error
                        // branch.
                        10011 -> loginFragment.showEmailError(true, loginFragment.getString(R.string.email_already_exit))
                        10087 -> {
                            // A null account email becomes an empty string, so the already_binding
                            // message always gets a non-null format argument.
                            val userEmail = UserAccount.instance.email ?: ""
                            val message = loginFragment.getString(R.string.already_binding, userEmail)
                            val ok = loginFragment.getString(R.string.ok)
                            loginFragment.showTipDialog(
                                message = message,
                                positiveText = ok,
                                title = loginFragment.getString(R.string.binding_failed)
                            )
                        }
                        // Codes that none of these cases match give an inline binding_error on the
                        // email field rather than a dialog.
                        1 -> loginFragment.showEmailError(true, loginFragment.getString(R.string.null_user_tip))
                        2 -> loginFragment.showEmailError(true, loginFragment.getString(R.string.email_format_error))
                        3 -> loginFragment.showPasswordError(true, loginFragment.getString(R.string.null_pwd_tip))
                        4 -> loginFragment.showPasswordError(true, loginFragment.getString(R.string.register_pwd_length_error))
                        else -> loginFragment.showEmailError(true, loginFragment.getString(R.string.binding_error))
                    }
                    loginFragment.setLoading(false)
                } else {
                    val viewModel = loginFragment.viewModel
                    // Each success starts a new thread that runs LoginViewModelTask with the
                    // fragment's viewModel off the calling thread, and nothing here waits for it
                    // to finish.
                    Thread(LoginViewModelTask(viewModel)).start()
                }
            }
            // Reset mode never calls setLoading itself, on either outcome.
            3 -> {
                val pair = o as Pair<*, *>
                val loginFragment = fragment as LoginFragment
                val success = pair.component1() as Boolean
                val code = (pair.component2() as Number).toInt()
                if (success) {
                    // The activity is null when the fragment is not attached; observation is then
                    // skipped, but navigation below is still attempted.
                    val activity = loginFragment.activity
                    if (activity != null) {
                        // The ViewModel is scoped to the activity, so loadingState outlives
                        // this fragment's navigation.
                        val accountViewModel = ViewModelProviders.of(activity).get(AccountViewModel::class.java)
                        // The fragment subscribes LoginBooleanCallback to loadingState before
                        // navigating away.
                        loginFragment.observeData(accountViewModel.loadingState, LoginBooleanCallback(loginFragment))
                    }
                    val bundle = Bundle()
                    // The flag travels with the navigation action as an argument to the send-tip
                    // destination.
                    bundle.putBoolean("fromReset", true)
                    NavHostFragment.findNavController(loginFragment)
                        .navigate(R.id.action_loginFragment_to_sendTipFragment, bundle)
                } else {
                    when (code) {
                        -1, 404 -> {
                            val message = loginFragment.getString(R.string.connect_fail_by_admin)
                            val ok = loginFragment.getString(R.string.ok)
                            loginFragment.showTipDialog(message = message, positiveText = ok, errorTag = "Reset pwd($code)")
                        }
                        // Codes 400 and 1 both show null_user_tip on the email field.
                        400 -> loginFragment.showEmailError(true, loginFragment.getString(R.string.null_user_tip))
                        10017 -> loginFragment.showEmailError(true, loginFragment.getString(R.string.email_not_exist))
                        1 -> loginFragment.showEmailError(true, loginFragment.getString(R.string.null_user_tip))
                        2 -> loginFragment.showEmailError(true, loginFragment.getString(R.string.email_format_error))
                        else -> {
                            val message = loginFragment.getString(R.string.unknow_error_tip)
                            val ok = loginFragment.getString(R.string.ok)
                            // This unknown-error dialog passes no errorTag and uses a fixed
                            // literal for its negative button instead of a string resource.
                            loginFragment.showTipDialog(message = message, positiveText = ok, negativeText = "reset password")
                        }
                    }
                }
            }
            else -> throw NullPointerException()
        }
    }
}
