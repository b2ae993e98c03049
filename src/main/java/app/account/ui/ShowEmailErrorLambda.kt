/*
 * Writes a string resource into one of two ForgetFragment error views and makes it visible; the
 * view is chosen by the isPwd flag fixed at construction.
 */
package app.account.ui

import android.view.View
import androidx.annotation.StringRes
import calbevex.free.unblock.proxy.vpn.account.ForgetFragment
import calbevex.free.unblock.proxy.vpn.base.view.RtlTextView
import wifisecurity.ufovpn.android.R

/**
 * Shows an email error under the form that sent it: tv_email_error for the password reset form,
 * acc_email_error for the account recovery form.
 */
class ShowEmailErrorLambda(private val forgetFragment: ForgetFragment, private val isPwd: Boolean) {

    fun showError(@StringRes message: Int) {
        // The view is looked up on each call, so mView must already be set.
        val errorView = forgetFragment.mView.findViewById<RtlTextView>(if (isPwd) R.id.tv_email_error else R.id.acc_email_error)
        errorView.text = forgetFragment.getString(message)
        errorView.visibility = View.VISIBLE
    }
}
