/*
 * Shows the account screen and picks, on every resume, between a paid layout and a free layout
 * according to the pro flag in MainConfig. refreshView inflates the ViewStub that matches the
 * current flag, hides the other layout and fills the visible one from MainConfig (email, end time,
 * device count). It also wires every button to the one onClick handler. onClick routes by view id
 * to the logout, purchase, password-change, guest-to-email linking and redeem-code flows, several
 * of which pass their results back through action objects handed to UserAccount. The linking flow
 * stores the email in MainConfig and calls refreshView again so the screen shows it.
 */
package calbevex.free.unblock.proxy.vpn.account

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewStub
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import app.account.ui.AccountEmailListener
import app.account.ui.EnterCodeDialog
import app.account.ui.LogoutAction
import app.account.ui.LogoutConfirmAction
import app.account.ui.MainConfig
import app.account.ui.UserStatusAction
import app.account.tasks.UserAccount
import analytics.EventTracker
import app.dialog.TipDialog
import app.widget.LoadingOverlay
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.gallarel.framework.ui.activity.DarkmagicAppCompatActivity
import app.support.device.AppUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import calbevex.free.unblock.proxy.vpn.base.CalbeVex
import calbevex.free.unblock.proxy.vpn.base.view.RtlTextView
import calbevex.free.unblock.proxy.vpn.connect.api.entity.UserStatusInfo
import calbevex.free.unblock.proxy.vpn.newpurchase.ui.PurchaseActivity
import wifisecurity.ufovpn.android.R

/**
 * 账号信息页： 免费用户 or 付费用户
 */
class AccountInfoActivity : DarkmagicAppCompatActivity(), View.OnClickListener {
    /**
     * Each layout is inflated only when it is first needed. Inflating replaces a ViewStub in the
     * hierarchy, so a later findViewById on the stub id would not find it; the inflated roots are
     * kept here and reused.
     */
    private var stubProView: View? = null
    private var stubFreeView: View? = null
    /**
     * Rebuilt by each refreshView over root_view; the click branches show and remove the loading
     * overlay through it.
     */
    var progressHelper: LoadingOverlay? = null
    var isPro = MainConfig.getInstance().isPro
    /**
     * Pro end times in milliseconds at or above this value are shown as lifetime instead of as a
     * date.
     */
    val lifeTimeThreshold = 4102358400000L

    override fun getLayoutResId(): Int = R.layout.activity_account_info
    /**
     * Rebuilds the screen on every resume, so state changed while another activity was in front is
     * shown on return.
     */
    override fun onResume() {
        super.onResume()
        refreshView()
    }

    fun refreshView() {
        val email = MainConfig.getInstance().userEmail
        // itemView takes the value of the if-expression; apply returns its receiver, so this is
        // the root of whichever layout was filled, and it is used after the branch.
        val itemView = if (MainConfig.getInstance().isPro) {
            if (stubProView == null) {
                val proStub = findViewById<ViewStub>(R.id.stub_pro)
                stubProView = proStub.inflate()
            }
            stubProView?.visibility = View.VISIBLE
            stubFreeView?.visibility = View.GONE
            stubProView!!.apply {
                val endMills = MainConfig.getInstance().proEndMillis
                // Below the threshold the end time is formatted with Locale.ENGLISH in the device
                // time zone; for example, 0 ms gives 1970-01-01 when that zone is UTC.
                if (endMills >= lifeTimeThreshold) {
                    // 终身版
                    findViewById<RtlTextView>(R.id.tv_time).text = getString(R.string.life_time)
                } else {
                    // 其他版本
                    val date: String = SimpleDateFormat(
                        "yyyy-MM-dd",
                        Locale.ENGLISH
                    ).format(Date(endMills))
                    findViewById<RtlTextView>(R.id.tv_time).text =
                        getString(R.string.end_date, date)
                }
                // Shows the stored device_count over a fixed 5: a stored 2 shows "2/5", and a
                // missing key falls back to 0 and shows "0/5".
                findViewById<RtlTextView>(R.id.device_count).text =
                    "${MainConfig.getInstance().getInt("device_count", 0)}/5"
                findViewById<Button>(R.id.btn_logout).setOnClickListener(this@AccountInfoActivity)

                val tv = findViewById<TextView>(R.id.tv_email)
                // With no email, this pro user gets the multi button and group, and the email
                // label and change-password controls are hidden. With an email, the label and
                // change controls are shown and the multi controls are hidden.
                if (email.isNullOrEmpty()) {
                    // 游客
                    findViewById<Group>(R.id.group_multi).visibility = View.VISIBLE
                    findViewById<View>(R.id.btn_multi).visibility = View.VISIBLE
                    findViewById<View>(R.id.btn_multi).setOnClickListener(this@AccountInfoActivity)
                    tv.visibility = View.GONE
                    findViewById<Group>(R.id.group_change).visibility = View.GONE
                    findViewById<View>(R.id.btn_change).visibility = View.GONE
                } else {
                    tv.text = email
                    tv.visibility = View.VISIBLE
                    findViewById<Group>(R.id.group_change).visibility = View.VISIBLE
                    findViewById<View>(R.id.btn_change).visibility = View.VISIBLE
                    findViewById<View>(R.id.btn_change).setOnClickListener(this@AccountInfoActivity)
                    findViewById<Group>(R.id.group_multi).visibility = View.GONE
                    findViewById<View>(R.id.btn_multi).visibility = View.GONE
                }
            }
        } else {
            // 普通用户
            if (stubFreeView == null) {
                val unSubStub = findViewById<ViewStub>(R.id.stub_free)
                stubFreeView = unSubStub.inflate()
            }
            stubProView?.visibility = View.GONE
            stubFreeView?.visibility = View.VISIBLE
            stubFreeView!!.apply {
                findViewById<TextView>(R.id.tv_logout).setOnClickListener(this@AccountInfoActivity)

                // Icons here and titles below are paired by index, so both lists must keep the
                // same length and order.
                val mData = arrayListOf(
                    R.drawable.ic_unlimited,
                    R.drawable.ic_fast_speed,
                    R.drawable.ic_troubleshooting_724,
                    R.drawable.ic_more_servers,
                    R.drawable.ic_devices
                )
                val mTitleDate = arrayListOf(
                    getString(R.string.subs_superiority_1),
                    getString(R.string.subs_superiority_2),
                    getString(R.string.subs_superiority_3),
                    getString(R.string.subs_superiority_4),
                    getString(R.string.subs_superiority_5)
                )
                val rightList = findViewById<LinearLayout>(R.id.right_list)
                // Rows are added only while the list is empty, so the refreshes that run on each
                // resume do not add the rows again.
                if (rightList.childCount <= 0) {
                    for (i in mData.indices) {
                        val itemViewRight =
                            LayoutInflater.from(this@AccountInfoActivity)
                                .inflate(R.layout.layout_pro_rights, null)
                        // Each row gets a fixed height of 45dp, converted to pixels for this
                        // device.
                        val height = AppUtils.dpToPx(this@AccountInfoActivity, 45f)
                        val layoutParams =
                            LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height)
                        itemViewRight.layoutParams = layoutParams

                        val ivRight = itemViewRight.findViewById<ImageView>(R.id.icon)
                        val tvRight = itemViewRight.findViewById<TextView>(R.id.tv_right)
                        ivRight.setImageResource(mData[i])
                        tvRight.text = mTitleDate[i]
                        rightList.addView(itemViewRight, layoutParams)
                    }
                }

                findViewById<Button>(R.id.btn_trail).setOnClickListener(this@AccountInfoActivity)
                findViewById<RelativeLayout>(R.id.layout_change_pwd).setOnClickListener(
                    this@AccountInfoActivity
                )
                val tv = findViewById<TextView>(R.id.tv_email)
                // In the free layout an absent email hides the label; when an email is present,
                // the text is set and the visibility is left as the layout inflated it.
                if (email.isNullOrEmpty()) {
                    tv.visibility = View.GONE
                } else {
                    tv.text = email
                }
            }
        }
        // Both layouts carry their own btn_back and layout_code, so these lookups go through
        // itemView and not through the activity.
        itemView.findViewById<ImageView>(R.id.btn_back).setOnClickListener(this)
        itemView.findViewById<View>(R.id.layout_code).setOnClickListener(this)
        progressHelper = LoadingOverlay(findViewById<FrameLayout>(R.id.root_view))
    }

    /**
     * Every clickable view in both layouts shares this listener, and the branch is chosen by view
     * id.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_back -> {
                finish()
            }
            // Shows the overlay, then starts logout with LogoutAction wrapped in
            // LogoutConfirmAction; this branch does not remove the overlay itself.
            R.id.tv_logout, R.id.btn_logout -> {
                progressHelper?.showLoadingView(CalbeVex.getAppContext())
                val logoutAction = LogoutAction(this)
                UserAccount.logoutAction(action = LogoutConfirmAction(this, logoutAction))
            }
            R.id.btn_trail -> {
                EventTracker.getInstance().logEvent("accountsite_click_premium")
                val googlePlayExist = GoogleApiAvailability.getInstance()
                    .isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS
                // Because of the short-circuit, this is true only when Play services report
                // SUCCESS and getApplicationInfo finds the com.android.vending package; an
                // exception from that lookup gives false.
                val hasOtherGoogleMarket = googlePlayExist && try {
                    CalbeVex.getAppContext().packageManager
                        .getApplicationInfo("com.android.vending", 0)
                    true
                } catch (e: Exception) {
                    false
                }
                // hasOtherGoogleMarket already implies googlePlayExist, so the dialog appears
                // whenever it is false. For example, services report SUCCESS but the package is
                // missing, so the dialog shows instead of the purchase screen.
                if (!googlePlayExist || !hasOtherGoogleMarket) {
                    TipDialog(this, R.style.MyDialog).apply {
                        title = getString(R.string.alert)
                        titleColorRes = R.color.account_text
                        titleIconRes = 0
                        detail = getString(R.string.device_no_google)
                        detailGravity = 1
                        showConfirm = true
                        showCancel = false
                        confirmText = getString(R.string.ok)
                        confirmColorRes = R.color.account_text
                        cancelText = null
                        cancelColorRes = R.color.account_text
                        showClose = false
                        listener = AccountEmailListener(this@AccountInfoActivity)
                        setCanceledOnTouchOutside(true)
                    }.show()
                } else {
                    startActivity(Intent(this, PurchaseActivity::class.java))
                }
            }
            R.id.btn_change, R.id.layout_change_pwd -> {
                // Reuses NewAccountActivity in change-password mode, selected through the "type"
                // extra.
                val intent = Intent(this, NewAccountActivity::class.java)
                intent.putExtra("type", "change_pwd")
                startActivity(intent)

                EventTracker.getInstance().logEvent("accountsite_click_changepw")
            }
            R.id.btn_multi -> {
                // 使用邮箱登录/注册
                progressHelper?.showLoadingView(this)
                // The overlay is removed before the result is examined, so it clears on both
                // success and failure.
                UserAccount.fetchUserStatus { result, isSuccess ->
                    progressHelper?.removeLoadingView()
                    // A failed fetch has no status to act on.
                    if (result?.result == null) return@fetchUserStatus
                    // If isEmailNull is true, the user is sent to sign-up. Otherwise the returned
                    // email is saved as logged in, the screen is refreshed and the already-bound
                    // notice is shown.
                    val emailNull = (result?.result as? UserStatusInfo)?.isEmailNull == true
                    val email = (result?.result as? UserStatusInfo)?.email
                    if (emailNull) {
                        // 新用户登陆,跳转到邮箱登陆注册界面
                        NewAccountActivity.startSignUp(this, true)
                    } else {
                        // Stored before refreshView runs, so that the rebuilt layout can show the
                        // login.
                        MainConfig.getInstance().putBoolean2("has_logined", true)
                        MainConfig.getInstance().putString2("user_email", email)
                        refreshView()
                        alreadyBindGoogle(email!!)
                    }
                }
            }
            R.id.layout_code -> {
                EventTracker.getInstance().logEvent("accountsite_click_code")
                //兑换码
                EnterCodeDialog(this).setupViews {
                    // 兑换码验证完成
                    progressHelper?.showLoadingView(CalbeVex.getAppContext())
                    // Once a code is redeemed, the overlay is shown and user info is fetched again
                    // through a UserStatusAction bound to this activity.
                    UserAccount.fetchUserInfo(UserStatusAction(this@AccountInfoActivity))
                }
            }
        }
    }

    /**
     * Shows a notice with only an OK button that names the email the account is already bound to;
     * no listener is set on this dialog.
     */
    private fun alreadyBindGoogle(email: String) {
        TipDialog(this, R.style.MyDialog).apply {
            title = getString(R.string.notice)
            titleColorRes = R.color.account_text
            titleIconRes = 0
            detail = getString(R.string.already_bind_tip, email)
            detailGravity = 1
            showConfirm = true
            showCancel = false
            confirmText = getString(R.string.ok)
            confirmColorRes = R.color.account_text
            cancelText = null
            cancelColorRes = R.color.account_text
            showClose = false
            setCanceledOnTouchOutside(true)
        }.show()
    }
}
