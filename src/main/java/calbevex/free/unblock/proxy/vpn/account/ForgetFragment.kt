/*
 * Shows a screen with two forms that can be switched, one to request a password reset by email and
 * one to recover an account from an order number and an email. Clicks check the input in the
 * fragment and post failures straight into the ForgetViewModel's LiveData. Valid input goes to
 * UserAccount.verifyCode or to a background RecoverAccountRequest, each with a callback built on
 * that view model. Both LiveData streams are observed once and passed to handleEmailResult, which
 * hides the progress group and then either navigates to the send-tip screen or shows an error view
 * or dialog chosen by the result code.
 */
package calbevex.free.unblock.proxy.vpn.account

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.findNavController
import app.account.ui.ForgetFeedbackListener
import app.account.ui.ForgetViewModel
import app.main.client.core.base.account.RecoverAccountCallback
import app.main.client.core.base.account.ResetPasswordCallback
import app.account.ui.ShowEmailErrorLambda
import app.account.tasks.RecoverAccountRequest
import app.account.tasks.UserAccount
import app.dialog.TipDialog
import app.ui.binding.LiveDataFragment
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import calbevex.free.unblock.proxy.vpn.base.view.RtlTextView
import calbevex.free.unblock.proxy.vpn.home.ui.MainActivity
import wifisecurity.ufovpn.android.R

class ForgetFragment : LiveDataFragment(), View.OnClickListener {


    /**
     * Public so that the companion's handleEmailResult can reach the views; both visibility
     * setters check isInitialized on it before touching any view.
     */
    lateinit var mView: View
    private lateinit var viewModel: ForgetViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflation, wiring and observing happen only on the first call, so a recreated view
        // reuses the same view, click listeners and LiveData observers instead of registering them
        // again.
        if (!::mView.isInitialized) {
            mView = inflater.inflate(R.layout.fragment_forget, container, false)
            viewModel = ViewModelProviders.of(this).get(ForgetViewModel::class.java)

            // Both forms start hidden; the user opens one with btn_pwd or btn_account.
            setAccountVisible(false)
            setPwdVisible(false)

            mView.findViewById<TextView>(R.id.tv_restore).setOnClickListener(this)
            mView.findViewById<ImageView>(R.id.img_back).setOnClickListener(this)
            mView.findViewById<View>(R.id.btn_pwd).setOnClickListener(this)
            mView.findViewById<View>(R.id.btn_account).setOnClickListener(this)
            mView.findViewById<Button>(R.id.btn_send_pwd).setOnClickListener(this)
            mView.findViewById<Button>(R.id.btn_send_acc).setOnClickListener(this)

            // The Pair's first element means success and the second is a result code; isPwd true
            // sends errors to the password form's views, false to the account form's.
            observeData(viewModel.resetPasswordResult) { handleEmailResult(this, true, it) }
            observeData(viewModel.recoverAccountResult) { handleEmailResult(this, false, it) }
        }

        return mView
    }


    /**
     * The flag is set before the early return in the setter, so the requested state is kept even
     * while no view exists yet.
     */
    private var pwdVisible: Boolean = false

    private fun setPwdVisible(visible: Boolean) {
        pwdVisible = visible

        if (!::mView.isInitialized) return

        val b = if (visible) View.VISIBLE else View.GONE
        mView.findViewById<RtlTextView>(R.id.pwd_tip).visibility = b
        mView.findViewById<EditText>(R.id.et_email).visibility = b
        mView.findViewById<Button>(R.id.btn_send_pwd).visibility = b

        // The error text is hidden together with the form but is not shown with it; it stays
        // hidden until a failing result asks for it.
        if (b != View.VISIBLE) {
            mView.findViewById<RtlTextView>(R.id.tv_email_error).visibility = b
        }
    }

    private var accountVisible = false

    private fun setAccountVisible(visible: Boolean) {
        accountVisible = visible

        if (!::mView.isInitialized) return

        val b = if (visible) View.VISIBLE else View.GONE
        mView.findViewById<Group>(R.id.group_account_tip).visibility = b
        mView.findViewById<EditText>(R.id.et_order).visibility = b
        mView.findViewById<EditText>(R.id.et_email_acc).visibility = b
        mView.findViewById<Button>(R.id.btn_send_acc).visibility = b

        // As with the password form, hiding the form clears both error texts, but showing it
        // leaves them hidden.
        if (b != View.VISIBLE) {
            mView.findViewById<RtlTextView>(R.id.tv_order_error).visibility = b
            mView.findViewById<RtlTextView>(R.id.acc_email_error).visibility = b
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_send_pwd -> {
                // Progress is shown before validation; a failed check posts a failure result, and
                // handleEmailResult hides the progress again when it receives it.
                mView.findViewById<Group>(R.id.group_progress).visibility = View.VISIBLE
                mView.findViewById<RtlTextView>(R.id.tv_email_error).visibility = View.GONE
                val mail = mView.findViewById<EditText>(R.id.et_email).text.toString()
                // checkEmail returns (ok, code); on failure the code is passed on unchanged, so
                // for example (false, 2) makes handleEmailResult show email_format_error.
                var resultPair = viewModel.checkEmail(mail)
                if (!resultPair.first) {
                    viewModel.resetPasswordResult.postValue(Pair(first = false, second = resultPair.second))
                    return
                }
                UserAccount.verifyCode(mail, ResetPasswordCallback(viewModel))
            }
            R.id.btn_send_acc -> {
                mView.findViewById<Group>(R.id.group_progress).visibility = View.VISIBLE
                mView.findViewById<RtlTextView>(R.id.acc_email_error).visibility = View.GONE
                mView.findViewById<RtlTextView>(R.id.tv_order_error).visibility = View.GONE

                val mail = mView.findViewById<EditText>(R.id.et_email_acc).text.toString()
                val order = mView.findViewById<EditText>(R.id.et_order).text.toString()

                // Both checks run before the early return, so an empty order and a bad email each
                // post a failure; code 3 is the fragment's own code for an empty order.
                var hasError = false
                if (order.isEmpty()) {
                    hasError = true
                    viewModel.recoverAccountResult.postValue(Pair(first = false, second = 3))
                }

                val emailResult = viewModel.checkEmail(mail)
                if (!emailResult.first) {
                    hasError = true
                    viewModel.recoverAccountResult.postValue(Pair(first = false, second = emailResult.second))
                }
                if (hasError) return
                val callback = RecoverAccountCallback(viewModel)
                // Runs the account recovery request in the background
                GlobalScope.launch { RecoverAccountRequest(mail, order, callback).run(this) }
            }
            R.id.img_back -> {
                findNavController().navigateUp()
            }
            R.id.btn_pwd -> {
                setPwdVisible(true)
                setAccountVisible(false)
            }
            R.id.btn_account -> {
                setPwdVisible(false)
                setAccountVisible(true)
            }
            R.id.tv_restore -> {
                activity?.let {
                    val intent = Intent(it, MainActivity::class.java)
                    // NEW_TASK together with CLEAR_TASK ends the current task, so MainActivity
                    // starts as its only activity, launched with this action string.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    intent.action = "wifisecurity.ufovpn.android.restore.purchase"
                    it.startActivity(intent)
                }
            }
        }
    }

    companion object {
        /**
         * Takes the fragment as a parameter because it lives in the companion. Example: (true,
         * any) navigates to sendTipFragment; (false, 404) shows email_not_exist on the form
         * selected by isPwd; (false, 3) shows the order error.
         */
        fun handleEmailResult(forgetFragment: ForgetFragment, isPwd: Boolean, resultPair: Pair<Boolean, Int>) {
            val showError = ShowEmailErrorLambda(forgetFragment, isPwd)
            forgetFragment.mView.findViewById<Group>(R.id.group_progress).visibility = View.GONE
            when {
                resultPair.first -> forgetFragment.findNavController().navigate(R.id.action_forgetFragment_to_sendTipFragment, null)
                else -> {
                    when (resultPair.second) {
                        // Code 3 sets the order error view directly instead of going through
                        // ShowEmailErrorLambda, because that error belongs to the order field.
                        3 -> forgetFragment.mView.findViewById<RtlTextView>(R.id.tv_order_error).visibility = View.VISIBLE
                        1 -> showError.showError(R.string.null_user_tip)
                        2 -> showError.showError(R.string.email_format_error)
                        10017, 404 -> showError.showError(R.string.email_not_exist)
                        400 -> showError.showError(R.string.null_user_tip)
                        else -> {
                            val tip = forgetFragment.run { getString(R.string.unknow_error_tip) }
                            val button = forgetFragment.run { getString(R.string.ok) }
                            val title = forgetFragment.run { getString(R.string.alert) }
                            // The literal is not empty, so st is true and the dialog shows a
                            // cancel button labelled "forgot password".
                            val st = if (TextUtils.isEmpty("forgot password")) false else true
                            // If the fragment is detached, this return leaves handleEmailResult
                            // without a dialog; the progress group was already hidden above.
                            val tipDialog = TipDialog(forgetFragment.activity ?: return, R.style.MyDialog)
                            tipDialog.title = title
                            tipDialog.titleColorRes = R.color.account_text
                            tipDialog.titleIconRes = 0
                            tipDialog.detail = tip
                            tipDialog.detailGravity = 1
                            tipDialog.showConfirm = true
                            tipDialog.showCancel = st
                            tipDialog.confirmText = button
                            tipDialog.confirmColorRes = R.color.account_text
                            tipDialog.cancelText = "forgot password"
                            tipDialog.cancelColorRes = R.color.account_text
                            tipDialog.showClose = false
                            // The dialog's button presses are handled by a ForgetFeedbackListener
                            // built on this fragment.
                            tipDialog.listener =
                                ForgetFeedbackListener(forgetFragment, null, null)
                            tipDialog.setCanceledOnTouchOutside(true)
                            tipDialog.show()
                        }
                    }
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun clearBindings() {
    }
}
