/*
 * Drives the account refresh flow for one held activity. refreshAccountStatus checks connectivity,
 * then either shows the offline tip or starts a UserAccount request through a
 * PurchaseUpdateListener tied to this helper. showErrorDialog turns a result code into a title,
 * detail and title color and shows a single-button TipDialog. The companion's saveUserStatus
 * writes a server UserStatusInfo into ProfileConfig, MainConfig and DisconnectHelper. Its
 * showAccountChooser overlays a two-row view that compares that server account with the one
 * already stored in MainConfig. Each method reaches the activity only through activityRef and does
 * no UI work once it has been collected.
 */
package app.account.status

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import app.account.ui.DisconnectHelper
import app.account.ui.MainConfig
import app.account.tasks.UserAccount
import app.config2.ProfileConfig
import app.dialog.TipDialog
import com.gallarel.framework.DarkmagicApplication
import java.lang.ref.WeakReference
import calbevex.free.unblock.proxy.vpn.base.view.RtlTextView
import calbevex.free.unblock.proxy.vpn.connect.api.entity.UserStatusInfo
import calbevex.free.unblock.proxy.vpn.home.ui.MainActivity
import wifisecurity.ufovpn.android.R

/**
 * The activity is held weakly, so a pending account request does not keep a closed screen in
 * memory; each UI step below re-reads the reference and returns when it is null.
 */
public class AccountStatusHelper(@JvmField val activityRef: WeakReference<Activity>) {

    /**
     * Requests the current account status, or shows the no-network tip when offline.
     */
    public fun refreshAccountStatus() {

        // The application context is used rather than the activity, so the connectivity check does
        // not depend on activityRef still holding a screen.
        val connectivityManager = DarkmagicApplication.getContext()
            .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        val activeNetworkInfo = connectivityManager.activeNetworkInfo
        // A missing network, or one that is neither connected nor connecting, counts as offline;
        // -3 is the code that showErrorDialog maps to the no-network text.
        if (activeNetworkInfo == null || !activeNetworkInfo.isConnectedOrConnecting) {
            showErrorDialog(-3)
            return
        }

        // The listener is given this helper, so whatever it does with the request result can reach
        // the same activityRef.
        UserAccount.initTracker(PurchaseUpdateListener(this))
    }

    public fun showErrorDialog(error: Int) {

        val activity = activityRef.get() ?: return

        // Showing a dialog window on a finishing or destroyed activity can fail with a bad window
        // token, so both cases return without showing anything.
        if (activity.isFinishing){
            return
        }

        if (activity.isDestroyed){
            return
        }

        // On MainActivity, any loading view held by its restoreHelper is removed first; the
        // null-safe call skips this when there is no helper.
        if (activity is MainActivity) {
            activity.restoreHelper?.removeLoadingView()
        }

        val title: String
        val detail: String
        // Every case keeps the error title color except code 0, which switches to account_text.
        // For example, error 3 keeps error_tip_title with the alert title.
        var titleColor = R.color.error_tip_title

        when (error) {
            -3 -> {
                title = activity.getString(R.string.connection_failed)
                detail = activity.getString(R.string.no_network)
            }
            0 -> {
                title = activity.getString(R.string.success)
                detail = activity.getString(R.string.refresh_success_tip)
                titleColor = R.color.account_text
            }
            3 -> {
                title = activity.getString(R.string.alert)
                detail = activity.getString(R.string.subs_not_login_google)
            }
            10030 -> {
                title = activity.getString(R.string.connect_limit_title)
                // The literal "5" is filled into the connect-limit detail's format string.
                detail = String.format(activity.getString(R.string.connect_limit_detail), "5")
            }
            else -> {
                title = activity.getString(R.string.connection_failed)
                detail = activity.getString(R.string.ufo_error_contact_us)
            }
        }

        val neutralText = activity.getString(R.string.ok)

        // The tip is set up with a single button: confirm shows the OK text, cancel and close are
        // hidden, and no title icon is used.
        val feedbackDialog = TipDialog(activity, R.style.MyDialog)
        feedbackDialog.title = title
        feedbackDialog.titleColorRes = titleColor
        feedbackDialog.titleIconRes = 0
        feedbackDialog.detail = detail
        feedbackDialog.detailGravity = Gravity.CENTER_HORIZONTAL
        feedbackDialog.showConfirm = true
        feedbackDialog.showCancel = false
        feedbackDialog.confirmText = neutralText
        feedbackDialog.confirmColorRes = R.color.account_text
        feedbackDialog.cancelText = null
        feedbackDialog.cancelColorRes = R.color.account_text
        feedbackDialog.showClose = false
        feedbackDialog.listener =
            FeedbackDialogListener(
                activity,
                error
            )
        // Tapping outside the tip dismisses it as well as the OK button.
        feedbackDialog.setCanceledOnTouchOutside(true)
        feedbackDialog.show()
    }

    companion object {

        /**
         * The server status is stored before the UI is touched, so the values are kept even when
         * the activity is already gone.
         */
        @JvmStatic
        public fun saveUserStatus(
            accountStatusHelper: AccountStatusHelper,
            statusInfo: UserStatusInfo
        ) {
            ProfileConfig.getInstance().putString("token", statusInfo.token)
            DisconnectHelper.instance.updateUserType(statusInfo.type)
            MainConfig.getInstance().putBoolean("has_logined", true)
            // A null email leaves any previously stored user_email in place rather than clearing
            // it.
            if (!statusInfo.isEmailNull) {
                MainConfig.getInstance().putString("user_email", statusInfo.email)
            }
            MainConfig.getInstance().setVipLevel(statusInfo.vipLevel)
            // Device count is the size of activeDeviceList; for example, three active devices
            // store 3.
            MainConfig.getInstance().setDeviceCount(statusInfo.activeDeviceList.size)
            // A missing expiredInfo stores 0 as pro_expire_time.
            MainConfig.getInstance().putLong("pro_expire_time", statusInfo.expiredInfo?.timeStamp ?: 0L)

            val activity = accountStatusHelper.activityRef.get() ?: return

            // Only a MainActivity gets onResume called afterwards; for any other activity, nothing
            // further happens.
            if (activity is MainActivity) {
                activity.onResume()
            }
        }

        /**
         * Builds a chooser with two rows: row 1 comes from the freshly received statusInfo and row
         * 2 from what MainConfig already holds, with row 2 preselected. The view is added to
         * MainActivity's root_view as an overlay, and for any other activity nothing is shown.
         */
        @JvmStatic
        public fun showAccountChooser(
            accountStatusHelper: AccountStatusHelper,
            statusInfo: UserStatusInfo
        ) {

            val activity = accountStatusHelper.activityRef.get() ?: return
            val expireFormat = PlanLabelFormatter(activity)

            if (activity is MainActivity) {

                // Inflating with a null parent drops the layout root's XML layout params; the view
                // is then added to root_view directly.
                val dialogView =
                    LayoutInflater
                        .from(activity)
                        .inflate(
                            R.layout.layout_choose_account,
                            null
                        )
                val rootView = activity.findViewById<View>(R.id.root_view) as ViewGroup
                rootView.addView(dialogView)

                // Only the types "purchase" and "charge" count as paid for row 1; any other value,
                // including null, is treated as unpaid.
                val isPurchase = statusInfo.type == "purchase" || statusInfo.type == "charge"
                // expireFormat returns a pair: its first value goes into the level text and its
                // second is the end-date string. A missing expiredInfo is passed as 0.
                val days =
                    expireFormat(statusInfo.expiredInfo?.timeStamp ?: 0L, isPurchase)
                val leftTime = days.first
                val expiredDateStr1 = days.second

                val emailStr1 = if (statusInfo.isEmailNull) "-" else statusInfo.email

                val button1 = dialogView.findViewById<RadioButton>(R.id.rb_1)
                button1.isChecked = false

                val emailText1 = dialogView.findViewById<RtlTextView>(R.id.email_1)
                // Row 1 hides its email line when the server sends none, while row 2 always shows
                // the stored email.
                if (statusInfo.isEmailNull) {
                    emailText1.visibility = View.GONE
                } else {
                    emailText1.text = activity.getString(R.string.email_info, emailStr1)
                }

                val imgPlanIcon1 = dialogView.findViewById<ImageView>(R.id.icon_1)
                PlanIconSetter(imgPlanIcon1, isPurchase)

                val levelText1 = dialogView.findViewById<RtlTextView>(R.id.level_1)
                levelText1.text = activity.getString(R.string.level, leftTime)

                val expiredText1 = dialogView.findViewById<RtlTextView>(R.id.end_date_1)
                expiredText1.text = expiredDateStr1

                // Row 2 is formatted the same way, but from MainConfig's proEndMillis and isPro.
                val days2 =
                    expireFormat(MainConfig.getInstance().proEndMillis, MainConfig.getInstance().isPro)
                val leftTime2 = days2.first
                val expiredDateStr2 = days2.second

                val emailStr2 = MainConfig.getInstance().userEmail


                val button2 = dialogView.findViewById<RadioButton>(R.id.rb_2)
                button2.isChecked = true

                val emailText2 = dialogView.findViewById<RtlTextView>(R.id.email_2)
                emailText2.text = activity.getString(R.string.email_info, emailStr2)

                val levelText2 = dialogView.findViewById<RtlTextView>(R.id.level_2)
                levelText2.text = activity.getString(R.string.level, leftTime2)
                val imgPlanIcon2 = dialogView.findViewById<ImageView>(R.id.icon_2)
                PlanIconSetter(imgPlanIcon2, MainConfig.getInstance().isPro)
                val expiredText2 = dialogView.findViewById<RtlTextView>(R.id.end_date_2)
                expiredText2.text = expiredDateStr2

                // One listener instance is attached to both radio buttons and holds the whole
                // inflated view.
                val listener = RadioGroupCheckListener(dialogView)
                dialogView.findViewById<RadioButton>(R.id.rb_1).setOnCheckedChangeListener(listener)
                dialogView.findViewById<RadioButton>(R.id.rb_2).setOnCheckedChangeListener(listener)

                val button = dialogView.findViewById<TextView>(R.id.btn_ok)
                button.setOnClickListener(
                    DialogClickListener(
                        accountStatusHelper,
                        dialogView,
                        statusInfo,
                        activity,
                        rootView
                    )
                )
            }
        }
    }
}
