/*
 * Runs one account screen that switches between sign-in, sign-up, password reset and password
 * change by recording a mode and toggling which fields and link groups are visible. The companion
 * launchers put a "type" extra on the intent, and every onResume reads it to apply the matching
 * mode. The submit button clears the inline errors and checks the network, then calls the
 * presenter method for the current mode. Results come back through the overridden AccountView
 * callbacks, which map numeric codes to inline field errors or alert dialogs. After a successful
 * sign-in, a purchase held in the companion can be bound before purchases are synced and the
 * screen finishes.
 */
package calbevex.free.unblock.proxy.vpn.account

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.view.ViewStub
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.IdRes
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.core.widget.ContentLoadingProgressBar

import billing.core.sdk.api.client.purchase.sync.PurchaseSyncManager

import com.gallarel.framework.ex.applyStatusBarColor
import com.gallarel.framework.ui.activity.DarkmagicMVPAppCompatActivity
import app.util.NetworkUtils as NetUtil

import java.util.HashMap

import calbevex.free.unblock.proxy.vpn.base.dialog.CommonDialog
import calbevex.free.unblock.proxy.vpn.base.utils.ProCompt
import calbevex.free.unblock.proxy.vpn.connect.api.entity.ResultData
import calbevex.free.unblock.proxy.vpn.connect.api.entity.UserStatusInfo
import calbevex.free.unblock.proxy.vpn.purchase.base.Purchase
import calbevex.free.unblock.proxy.vpn.slide.WebViewActivity

import wifisecurity.ufovpn.android.R

class AccountActivity : DarkmagicMVPAppCompatActivity<AccountPresenter>(),
    AccountView, View.OnClickListener {

    private lateinit var tvTitle: TextView
    private lateinit var etEmail: EditText
    private lateinit var etPwd: EditText
    private lateinit var etOldPwd: EditText
    private lateinit var btnSignIn: Button
    private lateinit var groupCreate: Group
    private lateinit var groupForgotCreate: Group
    private lateinit var tvEmailError: TextView
    private lateinit var tvPwdError: TextView
    private lateinit var tvOldPwdError: TextView
    /**
     * Stays null until the register-success ViewStub is first inflated. Later successes reuse this
     * view, because a ViewStub can be inflated only once.
     */
    private var successView: View? = null
    // true when opened to reset or change the password
    private var finishOnBack: Boolean = false
    /**
     * Email stored by AccountProvider, read in initViews. When it is non-empty it takes priority
     * over any "email" intent extra.
     */
    private var cachedEmail: String? = null
    /**
     * Set from the "purchase_binding" extra in onCreate. When true, the create-account link is
     * hidden and a successful sign-in first tries to bind the companion purchase.
     */
    private var purchaseBinding = false
    // 0:signIn, 1:signUp, 2:resetPwd, 3:changePwd
    private var mode = SIGN_IN

    /**
     * These values are what mode holds, and both onBackPressed and the submit branch of onClick
     * switch on them.
     */
    companion object {
        private const val SIGN_IN = 0
        private const val SIGN_UP = 1
        private const val RESET_PWD = 2
        private const val CHANGE_PWD = 3

        // purchase to bind to the account after signing in
        @JvmField
        var purchase: Purchase? = null

        /**
         * Each launcher sends only a "type" extra. The mode itself is applied in onResume, after
         * onCreate has already run initViews, because the set*Mode methods write lateinit fields
         * that initViews assigns.
         */
        fun startChangePwd(context: Context) {
            val i = Intent(context, AccountActivity::class.java)
            i.putExtra("type", "change_pwd")
            context.startActivity(i)
        }

        fun startResetPwd(context: Context) {
            val i = Intent(context, AccountActivity::class.java)
            i.putExtra("type", "reset_pwd")
            context.startActivity(i)
        }

        fun startSignIn(context: Context) {
            val i = Intent(context, AccountActivity::class.java)
            i.putExtra("type", "sign_in")
            context.startActivity(i)
        }

        fun startSignUp(context: Context) {
            val i = Intent(context, AccountActivity::class.java)
            i.putExtra("type", "sign_up")
            context.startActivity(i)
        }
    }


    /**
     * Looks up views and wires click listeners. It must run before any set*Mode call, since
     * reading an unassigned lateinit field throws.
     */
    private fun initViews() {
        findViewById<ImageView>(R.id.img_back).setOnClickListener(this)
        tvTitle = findViewById(R.id.tv_title)
        etEmail = findViewById(R.id.et_name)
        etOldPwd = findViewById(R.id.et_old)
        etPwd = findViewById(R.id.et_pwd)

        cachedEmail = AccountProvider.getInstance().getEmail()
        val email = intent.getStringExtra("email")
        if (!cachedEmail.isNullOrEmpty()) {
            etEmail.setText(cachedEmail)

        } else if (!TextUtils.isEmpty(email)) {
            etEmail.setText(email)
        }

        tvEmailError = findViewById(R.id.tv_email_error)
        tvPwdError = findViewById(R.id.tv_pwd_error)
        tvOldPwdError = findViewById(R.id.tv_old_pwd_error)

        btnSignIn = findViewById(R.id.btn_sign)
        btnSignIn.text = getString(R.string.sign_in)
        btnSignIn.setOnClickListener(this)
        val tvForgot = findViewById<TextView>(R.id.tv_forgot)
        val tvCreate = findViewById<TextView>(R.id.tv_create)
        tvForgot.setOnClickListener(this)
        tvCreate.setOnClickListener(this)
        // While binding a purchase, the create link is removed, so tapping it can't switch this
        // screen to sign-up.
        if (purchaseBinding) {
            tvCreate.visibility = View.GONE
        }

        val alReady = findViewById<TextView>(R.id.tv_already)
        // The already_tip resource is parsed as HTML, so markup in the string renders as styled
        // text.
        alReady.text = Html.fromHtml(getString(R.string.already_tip))
        alReady.setOnClickListener(this)
        val terms = findViewById<TextView>(R.id.tv_terms)
        val policy = findViewById<TextView>(R.id.tv_policy)
        terms.setOnClickListener(this)
        policy.setOnClickListener(this)

        groupCreate = findViewById(R.id.group_create)
        groupForgotCreate = findViewById(R.id.group_forgot_create)

        // The progress bar's indeterminate drawable is tinted with R.color.progress_bar by
        // multiplying. The loading overlay starts hidden until showLoading(true) is called.
        val indeterminateDrawable =
            (findCachedViewById(R.id.progress_bar) as ContentLoadingProgressBar).indeterminateDrawable
        indeterminateDrawable.setColorFilter(
            ContextCompat.getColor(this, R.color.progress_bar),
            PorterDuff.Mode.MULTIPLY
        )
        (findCachedViewById(R.id.progress_bar) as ContentLoadingProgressBar).b()
        (findCachedViewById(R.id.layout_loading) as RelativeLayout).visibility = View.GONE

    }


    /**
     * The activity finishes only inside the sync callback, so the screen stays open until the sync
     * reports back.
     */
    private fun loadAccount() {
        PurchaseSyncManager.syncPurchases { finish() }
    }

    /**
     * Checks run in a fixed order: empty old password, empty new password, new password shorter
     * than 6 characters, then old and new identical. The first failure shows its message and
     * stops. For example, old "abc123" with new "abc12" gives the length error on the new-password
     * field and sends no request. The loading overlay and the presenter call happen only when
     * every check passes.
     */
    private fun submitPasswordChange() {
        val oldPwd = etOldPwd.text.toString()
        val newPwd = etPwd.text.toString()
        if (TextUtils.isEmpty(oldPwd)) {
            showOldPwdError(true, getString(R.string.register_no_pwd))
            return
        }
        if (TextUtils.isEmpty(newPwd)) {
            showPwdError(true, getString(R.string.register_no_pwd))
            return
        }
        if (newPwd.length < 6) {
            showPwdError(true, getString(R.string.register_pwd_length_error))
            return
        }
        if (TextUtils.equals(oldPwd, newPwd)) {
            showPwdError(true, getString(R.string.old_equal_new_psw))
            return
        }
        showLoading()
        withPresenter { it.changePwd(this, oldPwd = oldPwd, newPwd = newPwd) }
    }

    /**
     * The first call inflates the stub, copies the typed email into tv_email and wires tv_ok.
     * Later calls only make the cached view visible, so tv_email keeps the email from the first
     * inflation.
     */
    private fun showRegisterSuccess() {
        if (successView != null) {
            successView?.visibility = View.VISIBLE

        } else {
            findViewById<ViewStub>(R.id.id_register_successfully).inflate()
            successView = findViewById(R.id.layout_register_successfully)
            successView?.visibility = View.VISIBLE

            findViewById<TextView>(R.id.tv_ok).setOnClickListener(this)
            findViewById<TextView>(R.id.tv_email).text = etEmail.text.toString()
        }
    }

    // UI mode change start

    private fun setChangePwdMode() {
        // Shows the old-password field and hides the email field and both link groups. onResume
        // sets finishOnBack together with this mode.
        mode = CHANGE_PWD
        tvTitle.text = getString(R.string.change_pwd)
        btnSignIn.text = getString(R.string.submit)
        etEmail.setHint(R.string.old_password)
        etPwd.setHint(R.string.new_password)
        etOldPwd.visibility = View.VISIBLE
        etEmail.visibility = View.GONE
        groupCreate.visibility = View.GONE
        groupForgotCreate.visibility = View.GONE
    }

    /**
     * Hides the password field, so only the email matters for forgotPassword. setSignInMode makes
     * the field visible again.
     */
    private fun setResetPwdMode() {
        mode = RESET_PWD
        tvTitle.text = getString(R.string.reset_pwd)
        btnSignIn.text = getString(R.string.submit)
        etPwd.visibility = View.GONE
        groupCreate.visibility = View.GONE
        groupForgotCreate.visibility = View.GONE
    }

    /**
     * Restores the password field and hides the old-password field, undoing what the reset and
     * change modes hide.
     */
    private fun setSignInMode() {
        mode = SIGN_IN
        tvTitle.text = getString(R.string.sign_welcome)
        btnSignIn.text = getString(R.string.sign_in)
        groupCreate.visibility = View.GONE
        groupForgotCreate.visibility = View.VISIBLE
        etPwd.visibility = View.VISIBLE
        etOldPwd.visibility = View.GONE
    }

    /**
     * Changes only the title, button text and link groups. Field visibility stays as the previous
     * mode left it.
     */
    private fun setSignUpMode() {
        mode = SIGN_UP
        tvTitle.text = getString(R.string.create_account)
        btnSignIn.text = getString(R.string.sign_up)
        groupCreate.visibility = View.VISIBLE
        groupForgotCreate.visibility = View.GONE
    }

    // UI mode change over
    override fun onBackPressed() {
        if (finishOnBack) {
            super.onBackPressed()
        }
        // Back from sign-up or reset returns to sign-in mode instead of leaving the screen. Back
        // from sign-in or change-password uses the default behaviour.
        when (mode) {
            SIGN_IN -> super.onBackPressed()
            SIGN_UP -> {
                setSignInMode()
                groupCreate.visibility = View.GONE
            }
            RESET_PWD -> setSignInMode()
            CHANGE_PWD -> super.onBackPressed()
        }
    }

    /**
     * Routes taps by view id. Any id not listed here is ignored.
     */
    override fun onClick(v: View?) {
        @Suppress("NON_EXHAUSTIVE_WHEN")
        when (v?.id) {
            R.id.img_back -> onBackPressed()
            R.id.tv_back -> finish()
            R.id.tv_forgot -> setResetPwdMode()
            R.id.tv_create -> setSignUpMode()

            R.id.tv_terms -> WebViewActivity.startTerms(this)
            R.id.tv_policy -> WebViewActivity.startPolicy(this)
            R.id.tv_already -> {
                setSignInMode()
                groupCreate.visibility = View.GONE
            }
            // tv_ok belongs to the registration-success view. It hides that view and signs in with
            // the email and password still typed in the fields.
            R.id.tv_ok -> {
                successView?.visibility = View.GONE
                withPresenter {
                    it.signIn(
                        this,
                        etEmail.text.toString(),
                        etPwd.text.toString()
                    )
                }
            }
            // All three inline errors are cleared first. With no network connection, a dismissible
            // alert is shown and nothing is sent; only with a connection does the mode choose
            // which presenter call runs.
            R.id.btn_sign -> {
                ProCompt.showPurchaseProcessDialog(this)
                showEmailError(false)
                showPwdError(false)
                showOldPwdError(false)
                if (!NetUtil.isConnectedAvailable()) {
                    val builder = CommonDialog.Builder()
                    builder.title(getString(R.string.alert), R.color.account_text)
                    builder.message(getString(R.string.no_network))
                    builder.positiveText(getString(R.string.ok))
                    builder.showNegative(false)
                    val dialog = builder.build(this)
                    if (dialog != null) {
                        dialog.setCanceledOnTouchOutside(true)
                        dialog.show()
                    }
                    return
                }
                when (mode) {
                    SIGN_IN -> withPresenter {
                        it.signIn(
                            this,
                            etEmail.text.toString(),
                            etPwd.text.toString()
                        )
                    }
                    SIGN_UP -> withPresenter {
                        it.register(
                            this,
                            etEmail.text.toString(),
                            etPwd.text.toString()
                        )
                    }
                    // Reset sends only the email text.
                    RESET_PWD -> withPresenter { it.forgotPassword(this, etEmail.text.toString()) }
                    CHANGE_PWD -> {
                        submitPasswordChange()
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read before initViews, which hides the create link based on this flag.
        purchaseBinding = intent.getBooleanExtra("purchase_binding", false)
        initViews()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the shared companion purchase so a later instance doesn't bind it again.
        purchase = null
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the launched type is reapplied each time the screen returns to
        // the foreground. A missing or unknown type leaves mode unchanged; at first launch that is
        // SIGN_IN with the views as initViews left them.
        when (intent.getStringExtra("type")) {
            "sign_in" -> {
                finishOnBack = false
                setSignInMode()
            }
            "sign_up" -> {
                finishOnBack = false
                setSignUpMode()
            }
            "reset_pwd" -> {
                finishOnBack = true
                setResetPwdMode()
            }
            "change_pwd" -> {
                finishOnBack = true
                setChangePwdMode()
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_account
    }

    override fun getStatusBarColor(): Int {
        return applyStatusBarColor(this, R.color.colorPrimaryDark)
    }

    /**
     * The message is shown only when show is true and error is non-null. Any other combination
     * clears the text.
     */
    private fun showPwdError(show: Boolean, error: String? = null) {
        if (show && error != null) {
            tvPwdError.text = error
        } else {
            tvPwdError.text = ""
        }
    }

    private fun showOldPwdError(show: Boolean, error: String? = null) {
        if (show && error != null) {
            // An old-password error is dropped while its field is hidden, so it can appear only
            // when the old-password field is showing.
            if (etOldPwd.visibility == View.GONE) {
                return
            }
            tvOldPwdError.text = error
        } else {
            tvOldPwdError.text = ""
        }
    }

    private fun showEmailError(show: Boolean, error: String? = null) {
        if (show && error != null) {
            tvEmailError.text = error
        } else {
            tvEmailError.text = ""
        }
    }


    /**
     * When binding is on and a purchase is stored, it binds that purchase and passes the bind
     * outcome to l. Otherwise it calls l(true) at once. onSignInResult ignores this flag and loads
     * the account either way.
     */
    private fun checkPurchaseThen(l: (Boolean) -> Unit) {
        if (purchaseBinding && purchase != null) {
            PurchaseSyncManager.bindPurchase(purchase!!) { l(it) }
            return
        }
        l(true)
    }


    override fun createPresenter(): AccountPresenter {
        return AccountPresenter(this)
    }

    /**
     * On success, errors are cleared and the success view is shown. On failure, codes 1 and 2 mark
     * the email, 3 and 4 mark the password, and the remaining codes show alerts keyed by the code.
     */
    override fun onRegisterResult(result: Boolean, code: Int) {
        showLoading(false)
        btnSignIn.setTextColor(ContextCompat.getColor(this, R.color.white))
        if (result) {
            showEmailError(false)
            showPwdError(false)
            showOldPwdError(false)
            showRegisterSuccess()
        } else {
            btnSignIn.setTextColor(ContextCompat.getColor(this, R.color.white))
            when (code) {
                1 -> showEmailError(true, getString(R.string.null_user_tip))
                2 -> showEmailError(true, getString(R.string.email_format_error))
                3 -> showPwdError(true, getString(R.string.null_pwd_tip))
                4 -> showPwdError(true, getString(R.string.register_pwd_length_error))

                // An existing email offers OK and Cancel. Only the positive button runs the
                // callback, which switches to sign-in mode.
                409, 10011 -> {
                    showAlertDialog(
                        getString(R.string.email_already_exit),
                        getString(R.string.ok),
                        getString(R.string.cancel),
                        key = "Register(409)",
                        callback = { setSignInMode() }
                    )
                }
                400, 10001 -> {
                    showAlertDialog(getString(R.string.login_error), getString(R.string.ok), key = "Register(400)")
                }
                else -> showAlertDialog(getString(R.string.unknow_error_tip), getString(R.string.ok), key = "Register($code)")
            }
        }
    }

    /**
     * The overlay is fetched through findCachedViewById, so repeated toggles reuse the first
     * lookup.
     */
    override fun showLoading(show: Boolean) {
        (findCachedViewById(R.id.layout_loading) as RelativeLayout).visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * On success the loading overlay stays visible until loadAccount finishes the screen. On
     * failure it is hidden before errorCode is mapped: 10030 opens the connection-limit dialog
     * with data's msg, and 400 or 10001 also clear the password field.
     */
    override fun onSignInResult(
        result: Boolean,
        errorCode: Int,
        data: ResultData<UserStatusInfo>?,
        isAdvertisementCheck: Boolean
    ) {
        btnSignIn.setTextColor(ContextCompat.getColor(this, R.color.white))
        if (result) {
            showEmailError(false)
            showPwdError(false)
            showOldPwdError(false)
            checkPurchaseThen { loadAccount() }
        } else {
            showLoading(false)
            when (errorCode) {
                1 -> showEmailError(true, getString(R.string.null_user_tip))
                2 -> showEmailError(true, getString(R.string.email_format_error))
                3 -> showPwdError(true, getString(R.string.null_pwd_tip))
                401 -> {
                    showAlertDialog(
                        getString(R.string.account_activate_tip),
                        getString(R.string.ok),
                        key = "SignIn(401)"
                    )
                }
                10030 -> {
                    showConnectLimitDialog(data?.msg)
                }
                400, 10001 -> {
                    showAlertDialog(getString(R.string.login_error), getString(R.string.ok), key = "SignIn(400)")
                    etPwd.setText("")
                }
                else -> {
                    showAlertDialog(getString(R.string.unknow_error_tip), getString(R.string.ok), key = "SignIn($errorCode)")
                }
            }
        }
    }

    /**
     * On success it opens AccountTipActivity and puts this screen back into sign-in mode. On
     * failure, codes 1 and 400 show the null-user tip, 404 and 10017 report that the email doesn't
     * exist, and other codes get a generic alert.
     */
    override fun onForgotPwdResult(result: Boolean, code: Int) {
        showLoading(false)
        btnSignIn.setTextColor(ContextCompat.getColor(this, R.color.white))
        if (result) {
            showEmailError(false)
            showPwdError(false)
            showOldPwdError(false)
            AccountTipActivity.start(this)
            setSignInMode()
        } else {
            btnSignIn.setTextColor(ContextCompat.getColor(this, R.color.white))
            when (code) {
                1 -> showEmailError(true, getString(R.string.null_user_tip))
                2 -> showEmailError(true, getString(R.string.email_format_error))
                400 -> showEmailError(true, getString(R.string.null_user_tip))
                404, 10017 -> showEmailError(true, getString(R.string.email_not_exist))
                else -> {
                    showAlertDialog(getString(R.string.unknow_error_tip), getString(R.string.ok), key = "ForgotPwd($code)")
                }
            }
        }
    }

    /**
     * On success it inflates the change-tip stub and wires its tv_back, which onClick handles with
     * finish(). Codes 403 and 10018 empty both password fields, and 401, 10013 and 10014 ask the
     * user to log in again.
     */
    override fun onChangePwdResult(result: Boolean, code: Int) {
        showLoading(false)
        if (result) {
            showEmailError(false)
            showPwdError(false)
            showOldPwdError(false)
            findViewById<ViewStub>(R.id.stub_change_tip).inflate()
            findViewById<TextView>(R.id.tv_back).setOnClickListener(this@AccountActivity)
        } else {
            btnSignIn.setTextColor(ContextCompat.getColor(this, R.color.white))
            when (code) {
                400 -> showPwdError(true, getString(R.string.null_pwd_tip))
                403, 10018 -> {
                    showOldPwdError(true, getString(R.string.old_pwd_error))
                    etPwd.setText("")
                    etOldPwd.setText("")
                }
                401, 10013, 10014 -> {
                    showAlertDialog(getString(R.string.login_again_tip), getString(R.string.ok), key = "ChangePwd(401)")
                }
                else -> showAlertDialog(getString(R.string.unknow_error_tip), getString(R.string.ok), key = "ChangePwd($code)")
            }
        }
    }

    /**
     * Fills connect_limit_detail with the server host, or with "some" when the host is null. The
     * negative button, labelled reset password, switches to reset mode; the positive button
     * triggers nothing further here.
     */
    private fun showConnectLimitDialog(serverHost: String?) {
        val title = getString(R.string.connect_limit_title)
        val message = String.format(
            getString(R.string.connect_limit_detail),
            serverHost ?: "some"
        )
        val builder = CommonDialog.Builder()
        builder.title(title)
        builder.message(message)
        builder.showPositive(true)
        builder.positiveText(getString(R.string.i_know))
        builder.showNegative(true)
        builder.negativeText(getString(R.string.reset_pwd))
        builder.build(this)?.run {
            setOnButtonClickListener { positive -> if (!positive) setResetPwdMode() }
            setCanceledOnTouchOutside(true)
            show()
        }
    }

    /**
     * The negative button is shown only for a non-empty cancel text, and the callback runs only on
     * the positive button. If build returns null, no dialog appears.
     */
    private fun showAlertDialog(message: String, confirm: String, cancel: String? = null, key: String? = null, title: String? = null, callback: (() -> Unit)? = null) {
        val alert = CommonDialog.Builder()
        alert.title(title ?: getString(R.string.alert), R.color.account_text)
        alert.message(message)
        alert.showPositive(true)
        alert.positiveText(confirm)
        alert.showNegative(!TextUtils.isEmpty(cancel))
        alert.negativeText(cancel ?: "")
        alert.build(this)
            ?.let { d ->
                d.setOnButtonClickListener { positive -> if (positive) callback?.invoke() }
                d.setCanceledOnTouchOutside(true)
                d.show()
            }
    }

    /**
     * Created lazily on the first lookup and keyed by resource id.
     */
    @SuppressLint("UseSparseArrays")
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * On a cache miss it calls findViewById and stores the result. A stored null reads the same as
     * a missing key, so ids that aren't found are searched again on the next call. For example,
     * initViews fetches progress_bar twice, but findViewById runs only once for it.
     */
    fun findCachedViewById(@IdRes resId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![resId]
        if (view == null) {
            view = findViewById(resId)
            viewCache!![resId] = view
        }
        return view
    }

}
