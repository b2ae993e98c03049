/*
 * Drives a single account screen that switches among four modes held in the mode string: sign in,
 * sign up, password reset and password change. All four reuse one inflated layout and one primary
 * button. onCreateView builds the view once, gets a SignInViewModel, takes the starting mode from
 * the hosting NewAccountActivity's accountType, and subscribes handlers that receive this fragment
 * to the view model's live data. Taps on btn_sign reach onClick, which clears the field errors and
 * checks connectivity. It then sends the typed input to the view model or to UserAccount according
 * to mode, usually after showing the loading overlay. Public helpers for mode switching, field
 * errors, loading and dialogs all update the same shared view.
 */
package calbevex.free.unblock.proxy.vpn.account

import android.content.Context
import android.graphics.PorterDuff
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.core.widget.ContentLoadingProgressBar
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.findNavController

import com.gallarel.framework.DarkmagicApplication

import app.dialog.TipDialog
import app.account.ui.LoginErrorDialogListener
import app.account.ui.LoginResultAction
import app.account.ui.LoginToggleAction
import app.account.ui.LoginSuccessAction
import app.account.ui.MainConfig
import app.account.ui.SignInAction
import app.account.ui.SignInResultHandler
import app.account.ui.SignInVerifyAction
import app.account.ui.SignInViewModel
import app.account.ui.ResetAction
import app.account.ui.ValidateAction
import app.account.tasks.ChangePasswordAction
import app.account.tasks.UserAccount
import app.ui.binding.LiveDataFragment

import org.jetbrains.anko.doAsync

import calbevex.free.unblock.proxy.vpn.base.view.RtlEditView
import calbevex.free.unblock.proxy.vpn.base.view.RtlTextView
import calbevex.free.unblock.proxy.vpn.slide.WebViewActivity

import unnamed.LoginResultHandler

import wifisecurity.ufovpn.android.R

/**
 * Each mode change rewrites the title, the button label and the group visibilities on the one
 * view. The meaning of btn_sign and of the back press therefore depends on the current mode value.
 */
class LoginFragment : LiveDataFragment(), View.OnClickListener {
    /**
     * Loaded from MainConfig in onCreateView. It prefills et_name, and it is the email handed to
     * SignInVerifyAction after a password change.
     */
    var userEmail: String? = null
    /**
     * Inflated once. Its initialized state also guards onCreateView, so a recreated view returns
     * this same hierarchy and registers no second set of observers.
     */
    lateinit var mView: View
    lateinit var viewModel: SignInViewModel
    /**
     * Expected values are "sign_in", "sign_up", "reset_pwd" and "change_pwd". showSignIn and
     * showSignUp set it, and onCreateView also sets it directly for the reset and change modes.
     */
    var mode: String = "sign_in"
    /**
     * When this is null, the tv_ok tap skips hiding it and still signs in.
     */
    var registerSuccessView: View? = null
    /**
     * When true, back finishes the activity whatever the mode. It is set for change_pwd, and for
     * sign_up when register_bind is true.
     */
    var finishOnBack = false

    /**
     * Read from the "register_bind" intent extra in sign_up mode. It picks SignInAction rather
     * than ValidateAction as the follow-up after input validation.
     */
    var registerBind = false

    /**
     * Dispatches on the tapped view's id. A null view, or an id not listed, does nothing.
     */
    override fun onClick(v: View?) {
        if (v == null) return
        when (v.id) {
            R.id.img_back -> {
                // This goes through the activity's back handling, so it reaches the dispatcher
                // callback from onCreateView and obeys the mode rules. tv_back finishes the
                // activity outright instead.
                activity?.onBackPressed()
            }

            R.id.tv_back -> {
                activity?.finish()
            }

            R.id.tv_terms -> {
                activity?.let { WebViewActivity.openTerms(it) }
            }

            R.id.tv_policy -> {
                activity?.let { WebViewActivity.openPrivacy(it) }
            }

            R.id.tv_ok -> {
                // Signs in straight from the current fields, with no network check and no loading
                // overlay, unlike btn_sign.
                registerSuccessView?.visibility = View.GONE
                val email = mView.findViewById<EditText>(R.id.et_name).text.toString().trim()
                val password = mView.findViewById<RtlEditView>(R.id.et_pwd).text.toString()
                viewModel.signInWithPassword(email, password)
            }

            R.id.btn_sign -> {

                // hide the soft keyboard
                activity?.let { current ->
                    val manager = DarkmagicApplication.getContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    // The keyboard is hidden only when the window is not already set to
                    // SOFT_INPUT_STATE_HIDDEN and some view holds focus, since the focused view's
                    // window token is needed.
                    if (current.window.attributes.softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
                        current.currentFocus?.let {
                            manager.hideSoftInputFromWindow(it.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                        }
                    }
                }

                // All three error labels are cleared before any new check, so no message from an
                // earlier attempt survives.
                showEmailError(false, null)
                showPasswordError(false, null)
                showOldPasswordError(false, null)
                // check network
                val cm = DarkmagicApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val active: NetworkInfo? = cm.activeNetworkInfo
                // With no active network, or one that is neither connected nor connecting, an
                // alert with only an OK button appears. The method then returns before any mode
                // branch, so the loading overlay never shows.
                if (active == null || !active.isConnectedOrConnecting) {
                    val title = getString(R.string.alert)
                    val errorMessage = getString(R.string.no_network)
                    val cancelText = getString(R.string.ok)
                    activity?.apply {
                        TipDialog(this, R.style.MyDialog).apply {
                            this.title = title
                            this.titleColorRes = R.color.account_text
                            this.titleIconRes = 0
                            this.detail = errorMessage
                            this.detailGravity = 1
                            this.showConfirm = true
                            this.showCancel = false
                            this.confirmText = cancelText
                            this.confirmColorRes = R.color.account_text
                            this.cancelText = null
                            this.cancelColorRes = R.color.account_text
                            this.showClose = false
                            setCanceledOnTouchOutside(true)
                        }.show()
                    }
                    return
                }
                // A mode string outside these four matches no branch, and the tap has no further
                // effect.
                when (mode) {
                    "sign_in" -> {
                        // The email is trimmed but the password is sent exactly as typed, so
                        // spaces around the password count.
                        setLoading(true)
                        val email = mView.findViewById<EditText>(R.id.et_name).text.toString().trim()
                        val password = mView.findViewById<RtlEditView>(R.id.et_pwd).text.toString()
                        viewModel.signInWithPassword(email, password)
                    }

                    "sign_up" -> {
                        setLoading(true)
                        // Both branches validate the same email and password with the flag true.
                        // Only the follow-up action differs: SignInAction in the bind flow,
                        // ValidateAction otherwise.
                        if (registerBind) {
                            val email = mView.findViewById<EditText>(R.id.et_name).text.toString().trim()
                            val password = mView.findViewById<RtlEditView>(R.id.et_pwd).text.toString()
                            viewModel.validateInput(email, password, true, SignInAction(viewModel, email, password))
                        } else {
                            val email = mView.findViewById<EditText>(R.id.et_name).text.toString().trim()
                            val password = mView.findViewById<RtlEditView>(R.id.et_pwd).text.toString()
                            viewModel.validateInput(email, password, true, ValidateAction(viewModel, email, password))
                        }
                    }

                    "reset_pwd" -> {
                        val email = mView.findViewById<EditText>(R.id.et_name).text.toString().trim()
                        // The pair is (valid, code): code 1 means an empty email, 2 a badly formed
                        // one and 0 success. The loading overlay is shown only for a valid email,
                        // since nothing hides it after a local failure.
                        val result = when {
                            email.isEmpty() -> false to 1
                            !email.matches(
                                Regex("^[A-Za-z0-9!#\$%&'+/=?^_`{|}~-]+(.[A-Za-z0-9!#\$%&'+/=?^_`{|}~-]+)*@([A-Za-z0-9]+(?:-[A-Za-z0-9]+)?.)+[A-Za-z0-9]+(-[A-Za-z0-9]+)?\$")
                            ) -> false to 2
                            else -> true to 0
                        }
                        val (result2, msg) = result
                        if (!result2) {
                            // A local failure goes out through bindResult, which is observed by
                            // LoginResultHandler(3, this) in onCreateView. No request is made.
                            viewModel.bindResult.value = false to msg
                        } else {
                            setLoading(true)
                            // Only a well-formed email reaches the server request. ResetAction
                            // wraps the view model, so the outcome can be reported back through
                            // it.
                            UserAccount.verifyCode(email, ResetAction(viewModel))
                        }
                    }

                    "change_pwd" -> {
                        // 修改密码
                        val oldPwd = mView.findViewById<RtlEditView>(R.id.et_old).text.toString()
                        // The checks run in order and the first failure wins. Old "abc" with new
                        // "abc12" fails on length, since 5 is below 6. Old and new both "abcdef"
                        // fail as equal.
                        val newPwd = mView.findViewById<RtlEditView>(R.id.et_pwd).text.toString()
                        when {
                            TextUtils.isEmpty(oldPwd) -> {
                                // This message is shown only because et_old is visible in
                                // change_pwd mode. showOldPasswordError drops the message when
                                // that field is gone.
                                showOldPasswordError(true, getString(R.string.register_no_pwd))
                            }

                            TextUtils.isEmpty(newPwd) -> {
                                showPasswordError(true, getString(R.string.register_no_pwd))
                            }

                            newPwd.length < 6 -> {
                                showPasswordError(true, getString(R.string.register_pwd_length_error))
                            }

                            TextUtils.equals(oldPwd, newPwd) -> {
                                showPasswordError(true, getString(R.string.old_equal_new_psw))
                            }

                            else -> {
                                setLoading(true)
                                // The task runs through Anko's doAsync with UserAccount as
                                // receiver, so it runs off the main thread. SignInVerifyAction
                                // carries userEmail and the new password for the step that
                                // follows.
                                UserAccount.doAsync<Any>(task = ChangePasswordAction(oldPwd, newPwd, SignInVerifyAction(viewModel, userEmail, newPwd)))
                            }
                        }
                    }
                }
            }

            R.id.tv_forgot -> {
                // Navigates with the nav graph action. The mode is left unchanged, so a return
                // lands back on this screen as it was.
                findNavController().navigate(R.id.action_loginFragment_to_forgetFragment, null)
            }

            R.id.tv_create -> {
                showSignUp();
            }

            R.id.tv_already -> { // 已有账户，登录
                showSignIn()
                // Leaving sign-up this way also hides the create group, as showSignIn does.
                mView.findViewById<Group>(R.id.group_create).visibility = View.GONE
            }

        }
    }

    /**
     * Builds the screen only on the first call. Later calls return the retained mView with its
     * listeners and observers untouched.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (!this::mView.isInitialized) {
            mView = inflater.inflate(R.layout.fragment_login, container, false)
            val vm = ViewModelProviders.of(this).get(SignInViewModel::class.java)
            viewModel = vm

            // The fragment is the lifecycle owner, so the callback is active only while the
            // fragment is at least started and is removed when it is destroyed. sign_in,
            // change_pwd and reset_pwd finish the activity. sign_up falls back to sign-in, and any
            // other mode consumes the press with no effect.
            requireActivity().onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    var close = finishOnBack
                    if (!close) {
                        when (mode) {
                            "sign_in", "change_pwd", "reset_pwd" -> {
                                close = true
                            }

                            "sign_up" -> {
                                showSignIn()
                                mView.findViewById<Group>(R.id.group_create).visibility = View.GONE
                            }
                        }
                    }
                    if (close) {
                        // 关闭
                        activity?.finish()
                    }
                }
            })

            mView.findViewById<ImageView>(R.id.img_back).setOnClickListener(this)

            val manager = MainConfig.getInstance()
            // A stored email takes priority over the "email" intent extra when et_name is
            // prefilled. The extra is used only when the stored email is null or empty.
            userEmail = manager.userEmail

            val activity = activity
            var enter = activity?.intent?.getStringExtra("email")

            val email = userEmail
            if (!email.isNullOrEmpty()) {
                mView.findViewById<EditText>(R.id.et_name).setText(email)
            } else if (!TextUtils.isEmpty(enter)) {
                mView.findViewById<EditText>(R.id.et_name).setText(enter)
            }

            mView.findViewById<Button>(R.id.btn_sign).setText(getString(R.string.sign_in))
            mView.findViewById<Button>(R.id.btn_sign).setOnClickListener(this)

            mView.findViewById<TextView>(R.id.tv_forgot).setOnClickListener(this)
            mView.findViewById<TextView>(R.id.tv_create).setOnClickListener(this)
            val alreadyText = mView.findViewById<TextView>(R.id.tv_already)
            // Html.fromHtml renders any markup inside the already_tip string as styled text.
            alreadyText.text = Html.fromHtml(getString(R.string.already_tip))
            alreadyText.setOnClickListener(this)
            mView.findViewById<TextView>(R.id.tv_terms).setOnClickListener(this)
            mView.findViewById<TextView>(R.id.tv_policy).setOnClickListener(this)

            val progressBar = mView.findViewById<ContentLoadingProgressBar>(R.id.progress_bar)
            // Tints the spinner with the progress_bar colour. The spinner is shown once, and from
            // then on its visibility follows its parent layout_loading, which setLoading toggles.
            progressBar.indeterminateDrawable.setColorFilter(
                ContextCompat.getColor(DarkmagicApplication.getContext(), R.color.progress_bar),
                PorterDuff.Mode.MULTIPLY
            )
            progressBar.show()

            // 默认隐藏loading
            mView.findViewById<RelativeLayout>(R.id.layout_loading).visibility = View.GONE

            (activity as? NewAccountActivity)?.run {
                // Only a NewAccountActivity host picks the starting mode. Any other host keeps the
                // field default, "sign_in". Inside run the receiver is the activity, so navigation
                // names this@LoginFragment explicitly.
                when (this.accountType) {
                    "change_pwd" -> { // 修改密码
                        finishOnBack = true
                        mode = "change_pwd"
                        mView.findViewById<TextView>(R.id.tv_title).text = getString(R.string.change_pwd)
                        mView.findViewById<Button>(R.id.btn_sign).text = getString(R.string.submit)

                        mView.findViewById<EditText>(R.id.et_name).setHint(R.string.old_password)
                        mView.findViewById<RtlEditView>(R.id.et_pwd).setHint(R.string.new_password)

                        // et_old is made visible, so onClick reads the old password from it and
                        // showOldPasswordError can display its label. et_name is hidden because
                        // change_pwd sends no email.
                        mView.findViewById<RtlEditView>(R.id.et_old).visibility = View.VISIBLE
                        mView.findViewById<EditText>(R.id.et_name).visibility = View.GONE
                        mView.findViewById<Group>(R.id.group_create).visibility = View.GONE
                        mView.findViewById<Group>(R.id.group_forgot_create).visibility = View.GONE
                    }

                    "forgot" -> {
                        // Navigates away at once. The mode stays "sign_in", which is what this
                        // screen shows when the user comes back.
                        this@LoginFragment.findNavController().navigate(R.id.action_loginFragment_to_forgetFragment, null)
                    }

                    "reset_pwd" -> { // 重置密码
                        mode = "reset_pwd"
                        mView.findViewById<TextView>(R.id.tv_title).text = getString(R.string.reset_pwd)
                        mView.findViewById<Button>(R.id.btn_sign).text = getString(R.string.submit)

                        // Reset needs only the email, so the password field is hidden. The mode is
                        // set directly rather than through showSignIn, which would make the field
                        // visible again.
                        mView.findViewById<RtlEditView>(R.id.et_pwd).visibility = View.GONE
                        mView.findViewById<Group>(R.id.group_create).visibility = View.GONE
                        mView.findViewById<Group>(R.id.group_forgot_create).visibility = View.GONE
                    }

                    "sign_in" -> {
                        // 默认
                        showSignIn()
                    }

                    "sign_up" -> {
                        showSignUp()
                        // Read after showSignUp has set the mode. When it is true, back finishes
                        // the activity and the link back to sign-in is hidden.
                        registerBind = intent.getBooleanExtra("register_bind", false)
                        if (registerBind) {
                            finishOnBack = true
                            mView.findViewById<Group>(R.id.group_create).visibility = View.GONE
                        }
                    }
                }
            }

            // Each live data gets its own handler constructed with this fragment.
            // LoginResultHandler takes a distinct number per stream: 0 register, 1 verify, 2
            // login, 3 bind.
            observeData(viewModel.signIn, SignInResultHandler(this))
            observeData(viewModel.registerResult, LoginResultHandler(0, this))
            observeData(viewModel.verifyResult, LoginResultHandler(1, this))
            observeData(viewModel.loginResult, LoginResultHandler(2, this))

            observeData(viewModel.userChangedResult, LoginResultAction(this))
            observeData(viewModel.loadingState, LoginToggleAction(this))
            observeData(viewModel.logoutResult, LoginSuccessAction(this))
            observeData(viewModel.bindResult, LoginResultHandler(3, this))

        }
        return mView
    }

    /**
     * Unlike showSignIn, this leaves the et_pwd and et_old visibility as it was.
     */
    fun showSignUp() {
        mode = "sign_up"
        mView.findViewById<TextView>(R.id.tv_title).text = getString(R.string.create_account)
        mView.findViewById<Button>(R.id.btn_sign).text = getString(R.string.sign_up)

        mView.findViewById<Group>(R.id.group_create).visibility = View.VISIBLE
        mView.findViewById<Group>(R.id.group_forgot_create).visibility = View.GONE
    }

    /**
     * Also shows et_pwd again and hides et_old. This undoes the field changes made for the reset
     * and change-password layouts.
     */
    fun showSignIn() {
        mode = "sign_in"
        mView.findViewById<TextView>(R.id.tv_title).text = getString(R.string.sign_welcome)
        mView.findViewById<Button>(R.id.btn_sign).text = getString(R.string.sign_in)

        mView.findViewById<Group>(R.id.group_create).visibility = View.GONE
        mView.findViewById<Group>(R.id.group_forgot_create).visibility = View.VISIBLE
        mView.findViewById<RtlEditView>(R.id.et_pwd).visibility = View.VISIBLE
        mView.findViewById<RtlEditView>(R.id.et_old).visibility = View.GONE
    }

    /**
     * Clearing empties the label's text rather than hiding it. A show request with a null error
     * also clears it.
     */
    fun showPasswordError(show: Boolean, error: String?) {
        if (show && error != null) {
            mView.findViewById<RtlTextView>(R.id.tv_pwd_error).text = error
        } else {
            mView.findViewById<RtlTextView>(R.id.tv_pwd_error).text = ""
        }
    }

    /**
     * While et_old is gone, a show request returns early and leaves any earlier text in place. A
     * clear request always empties the label.
     */
    fun showOldPasswordError(show: Boolean, error: String?) {
        if (show && error != null) {
            val oldEdit = mView.findViewById<RtlEditView>(R.id.et_old)
            if (oldEdit.visibility == View.GONE) {
                return
            }
            mView.findViewById<RtlTextView>(R.id.tv_old_pwd_error).text = error
        } else {
            mView.findViewById<RtlTextView>(R.id.tv_old_pwd_error).text = ""
        }
    }

    fun showEmailError(show: Boolean, error: String?) {
        if (show && error != null) {
            mView.findViewById<RtlTextView>(R.id.tv_email_error).text = error
        } else {
            mView.findViewById<RtlTextView>(R.id.tv_email_error).text = ""
        }
    }

    /**
     * This is the only method here that hides the overlay again after onClick has shown it for a
     * pending request.
     */
    fun setLoading(show: Boolean) {
        if (show) {
            mView.findViewById<RelativeLayout>(R.id.layout_loading).visibility = View.VISIBLE
        } else {
            mView.findViewById<RelativeLayout>(R.id.layout_loading).visibility = View.GONE
        }
    }

    /**
     * Only the superclass runs here. mView is kept, so onCreateView can hand back the same
     * hierarchy.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The override is empty, so nothing is released when bindings are cleared.
     */
    override fun clearBindings() {
    }

    /**
     * positiveText becomes the confirm button's label and negativeText the cancel button's. The
     * cancel button appears only when negativeText is non-empty. Without a title, the
     * connection-failed string is used. If the fragment has no activity, no dialog is built and
     * nothing is shown.
     */
    fun showTipDialog(
        message: String,
        positiveText: String,
        negativeText: String? = null,
        errorTag: String? = null,
        title: String? = null,
        onPositive: (() -> Unit)? = null
    ) {
        val dialogTitle = title ?: getString(R.string.connection_failed)

        val context = activity
        var ret: TipDialog? = null
        if (context != null) {
            ret = TipDialog(context, R.style.MyDialog)
            ret.title = dialogTitle
            ret.titleColorRes = R.color.error_tip_title
            ret.titleIconRes = 0
            ret.detail = message
            ret.detailGravity = 1
            ret.showConfirm = true
            // A null or empty negativeText hides the cancel button. The label then falls back to
            // an empty string rather than null.
            ret.showCancel = !TextUtils.isEmpty(negativeText)
            ret.confirmText = positiveText
            ret.confirmColorRes = R.color.account_text
            ret.cancelText = negativeText ?: ""
            ret.cancelColorRes = R.color.account_text
            ret.showClose = false
        }

        // The listener receives the fragment, onPositive and errorTag, so button taps can act on
        // this fragment.
        ret?.apply {
            this.listener = LoginErrorDialogListener(this@LoginFragment, onPositive, errorTag)
            // A touch outside the dialog dismisses it, the same as the no-network alert in
            // onClick.
            setCanceledOnTouchOutside(true)
            show()
        }
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }

}
