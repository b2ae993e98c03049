/*
 * Shows a full-screen tip whose content depends on the "page_type" extra: subscription expired,
 * gift expired, or purchase congratulation. The companion launchers put that extra on the intent.
 * onCreate reads it to pick the layout inflated into the ViewStub and the views that get this
 * activity as their click listener. onClick then sends each tapped id to the feedback screen, the
 * purchase screen or the account screen, or finishes. For the two expired types, onCreate also
 * stores UserAccount.expiredTime under "last_expired_time" in MainConfig; the loading spinner is
 * tinted and started, but its container stays hidden.
 */
package calbevex.free.unblock.proxy.vpn.newpurchase.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewStub
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.ContentLoadingProgressBar
import app.account.tasks.UserAccount
import app.account.ui.MainConfig
import com.gallarel.framework.ui.activity.DarkmagicAppCompatActivity
import calbevex.free.unblock.proxy.vpn.account.NewAccountActivity
import calbevex.free.unblock.proxy.vpn.slide.FeedbackActivity
import wifisecurity.ufovpn.android.R

class PurchaseFullScreenTipActivity : DarkmagicAppCompatActivity(), View.OnClickListener {
    /**
     * Set once in onCreate from the "page_type" extra; a null or unknown value inflates no content
     * and wires no buttons, leaving only the base layout.
     */
    var pageType: String? = null
    /**
     * Read from the "go_login" extra on the congratulation page only and defaults to false, so the
     * back-home button then just finishes.
     */
    var goLogin: Boolean = false
    /**
     * Holds the raw email extra, which is passed to NewAccountActivity only when it is not empty;
     * the MainConfig fallback in onCreate changes only the displayed text, not this field.
     */
    var email: String? = null
    /**
     * Both views are assigned at the end of onCreate; reading either before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var loadingLayout: View
    lateinit var loadingBar: ContentLoadingProgressBar

    companion object {
        // 2 = subscription expired, 3 = gift expired; any other type shows nothing
        @JvmStatic
        fun showExpiredTip(context: Context, expiredType: Int): Boolean {
            // Example: showExpiredTip(ctx, 3) maps to "gift_expired", starts the activity and
            // returns true, while showExpiredTip(ctx, 1) maps to the empty string and returns
            // false without starting anything.
            val pageType = when (expiredType) {
                2 -> "subscription_expired"
                3 -> "gift_expired"
                else -> ""
            }
            if (pageType.isNotEmpty()) {
                val intent = Intent(context, PurchaseFullScreenTipActivity::class.java)
                intent.putExtra("page_type", pageType)
                // Starting an activity from a non-Activity context such as an application context
                // requires FLAG_ACTIVITY_NEW_TASK, so the flag is added only in that case.
                if (context !is Activity) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                context.startActivity(intent)
                return true
            }
            return false
        }

        @JvmStatic
        fun showCongratulation(context: Context) {
            // No NEW_TASK flag is added here, so callers need an Activity context. No go_login or
            // email extras are set either, so the page opened this way has goLogin false.
            val intent = Intent(context, PurchaseFullScreenTipActivity::class.java)
            intent.putExtra("page_type", "page_congratulation")
            context.startActivity(intent)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_contact -> {
                startActivity(Intent(this, FeedbackActivity::class.java))
            }
            R.id.tv_go_premium_click -> {
                startActivity(Intent(this, PurchaseActivity::class.java))
            }
            R.id.tv_screen_tip_close -> {
                finish()
            }
            R.id.tv_renew_click -> {
                startActivity(Intent(this, PurchaseActivity::class.java))
            }
            R.id.tv_back_home -> {
                // With goLogin set, the account screen opens on top and this page stays on the
                // back stack; otherwise the page just closes.
                if (goLogin) {
                    val intent = Intent(this, NewAccountActivity::class.java)
                    if (!TextUtils.isEmpty(email)) {
                        intent.putExtra("email", email)
                    }
                    startActivity(intent)
                } else {
                    finish()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        pageType = intent.getStringExtra("page_type")
        // A ViewStub can be inflated only once, so each branch sets its layout before the single
        // inflate call; the ids looked up afterwards must exist in that layout, or findViewById
        // returns null and the listener call fails.
        val viewStub: ViewStub = findViewById(R.id.id_content_viewstub)
        when (pageType) {
            "gift_expired" -> {
                // Saves the current UserAccount.expiredTime before showing the page; the
                // subscription branch stores it under the same key.
                MainConfig.getInstance().putLong2("last_expired_time", UserAccount.expiredTime)
                viewStub.layoutResource = R.layout.layout_gift_expired
                viewStub.inflate()
                findViewById<TextView>(R.id.tv_contact).setOnClickListener(this)
                findViewById<TextView>(R.id.tv_go_premium_click).setOnClickListener(this)
                findViewById<TextView>(R.id.tv_screen_tip_close).setOnClickListener(this)
            }
            "subscription_expired" -> {
                MainConfig.getInstance().putLong2("last_expired_time", UserAccount.expiredTime)
                viewStub.layoutResource = R.layout.layout_subscription_expired
                viewStub.inflate()
                findViewById<TextView>(R.id.tv_contact).setOnClickListener(this)
                findViewById<TextView>(R.id.tv_renew_click).setOnClickListener(this)
                findViewById<TextView>(R.id.tv_screen_tip_close).setOnClickListener(this)
            }
            "page_congratulation" -> {
                viewStub.layoutResource = R.layout.layout_subscription_success
                viewStub.inflate()
                goLogin = intent.getBooleanExtra("go_login", false)
                email = intent.getStringExtra("email")
                var emailAddress: String? = email
                // The shown address falls back to the email stored in MainConfig when the extra is
                // missing or empty; if both are empty, tv_email_address keeps its layout text.
                if (emailAddress.isNullOrEmpty()) {
                    emailAddress = MainConfig.getInstance().getUserEmail()
                }
                if (!emailAddress.isNullOrEmpty()) {
                    val emailAddressTv = findViewById<TextView>(R.id.tv_email_address)
                    emailAddressTv.text = emailAddress
                }
                findViewById<TextView>(R.id.tv_back_home).setOnClickListener(this)
            }
        }
        loadingLayout = findViewById(R.id.layout_loading)
        loadingBar = findViewById(R.id.progress_bar)
        // MULTIPLY combines the progress_bar color with the drawable's own pixels rather than
        // replacing them outright.
        loadingBar.indeterminateDrawable.setColorFilter(
            ContextCompat.getColor(this, R.color.progress_bar),
            PorterDuff.Mode.MULTIPLY
        )
        // The bar is started, but its container is set to GONE straight away, so nothing shows
        // while loadingLayout stays hidden.
        loadingBar.show()
        loadingLayout.visibility = View.GONE
    }

    /**
     * onCreate looks up id_content_viewstub, layout_loading and progress_bar right after
     * super.onCreate, so this layout must contain all three.
     */
    override fun getLayoutResId(): Int {
        return R.layout.activity_full_screen_tips
    }
}
