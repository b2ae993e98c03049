/*
 * Shows one full-screen notice chosen by the page_type extra: gift expired, subscription expired
 * or purchase success. The companion launchers set that extra, and onCreate inflates the matching
 * layout into a ViewStub and routes its buttons to onClick. onClick then opens feedback, purchase
 * or the account screen, or closes the notice. goLogin and email are filled only in the success
 * branch of onCreate, and onClick reads them later.
 */
package calbevex.free.unblock.proxy.vpn.purchase.ui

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

import common.app.base.util.DialogBuilder

import com.gallarel.framework.ui.activity.DarkmagicAppCompatActivity

import calbevex.free.unblock.proxy.vpn.account.NewAccountActivity
import calbevex.free.unblock.proxy.vpn.asset.Asset
import calbevex.free.unblock.proxy.vpn.slide.FeedbackActivity

import wifisecurity.ufovpn.android.R

class PurchaseFullScreenTipActivity : DarkmagicAppCompatActivity(),
    View.OnClickListener {
    /**
     * Set in onCreate for every page type and hidden at its end.
     */
    lateinit var loadingLayout: View
    lateinit var loadingBar: ContentLoadingProgressBar

    /**
     * Stays null when the extra is missing, so no branch matches and the stub is never inflated.
     */
    private var pageType: String? = null
    /**
     * Read only from EXTRA_GO_LOGIN, which neither companion launcher adds, so it stays false when
     * launched through them.
     */
    private var goLogin: Boolean = false
    var email: String? = null

    /**
     * Created on first use; a view that isn't found is stored as null, so it is looked up again on
     * the next call.
     */
    private var viewCache: HashMap<Int, View>? = null

    // Looks a view up once and keeps it for later calls with the same id.
    fun findCachedViewById(viewId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![viewId]
        if (view == null) {
            view = findViewById(viewId)
            viewCache!![viewId] = view
        }
        return view
    }

    /**
     * Must hold id_content_viewstub, layout_loading and progress_bar, since onCreate casts them
     * without null checks.
     */
    override val layoutId: Int
        get() = R.layout.activity_full_screen_tips

    /**
     * Only ids given this listener in onCreate reach here, and each layout wires just its own
     * buttons.
     */
    override fun onClick(v: View?) {
        val id = v?.id
        when (id) {
            R.id.tv_contact -> DialogBuilder.startActivity(this, FeedbackActivity::class.java)

            R.id.tv_go_premium_click, R.id.tv_renew_click -> DialogBuilder.startActivity(
                this,
                PurchaseActivity::class.java
            )

            R.id.tv_screen_tip_close -> finish()
            R.id.tv_back_home -> {
                // The account screen opens on top without finishing this one, so Back returns to
                // the notice.
                if (goLogin) {
                    var intent = Intent(this, NewAccountActivity::class.java)
                    // Only the email from the intent is forwarded, not the Asset fallback shown on
                    // screen.
                    if (!TextUtils.isEmpty(email))
                        intent.putExtra("email", email)
                    startActivity(intent)
                } else {
                    finish()
                }
            }
        }
    }

    companion object {
        private const val EXTRA_PAGE_TYPE = "page_type"
        private const val EXTRA_GO_LOGIN = "go_login"
        private const val EXTRA_EMAIL = "email"

        private const val PAGE_GIFT_EXPIRED = "gift_expired"
        private const val PAGE_SUBSCRIPTION_EXPIRED = "subscription_expired"
        const val PAGE_CONGRATULATION = "page_congratulation"

        @JvmStatic
        fun launchExpiredTip(mContext: Context, user_assets_type: Int): Boolean {
            var pageType = ""
            when (user_assets_type) {
                3 -> pageType = PAGE_GIFT_EXPIRED
                2 -> pageType = PAGE_SUBSCRIPTION_EXPIRED
            }
            if (pageType.isNotEmpty()) {
                val intent = Intent(mContext, PurchaseFullScreenTipActivity::class.java)
                intent.putExtra(EXTRA_PAGE_TYPE, pageType)
                // A non-Activity context has no task to join, so the new-task flag is added.
                if (mContext !is Activity) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                mContext.startActivity(intent)
                return true
            }
            return false
        }

        @JvmStatic
        fun launchCongratulation(mContext: Context) {
            val intent = Intent(mContext, PurchaseFullScreenTipActivity::class.java)
            intent.putExtra(EXTRA_PAGE_TYPE, PAGE_CONGRATULATION)
            mContext.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        pageType = intent.getStringExtra(EXTRA_PAGE_TYPE)
        // Each branch inflates the stub once, and the buttons exist only after inflate, so the
        // lookups must follow it.
        val stub = findViewById<View>(R.id.id_content_viewstub) as ViewStub

        when (pageType) {
            PAGE_GIFT_EXPIRED -> {
                Asset.getInstance().onAssetsExpired()
                stub.layoutResource = R.layout.layout_gift_expired
                stub.inflate()
                val tv_contact = findViewById<View>(R.id.tv_contact) as TextView
                tv_contact.setOnClickListener(this)

                val tv_go_premium = findViewById<View>(R.id.tv_go_premium_click) as TextView
                tv_go_premium.setOnClickListener(this)

                val tv_close = findViewById<View>(R.id.tv_screen_tip_close) as TextView
                tv_close.setOnClickListener(this)
            }
            PAGE_SUBSCRIPTION_EXPIRED -> {
                Asset.getInstance().onAssetsExpired()
                stub.layoutResource = R.layout.layout_subscription_expired
                stub.inflate()

                val tv_contact = findViewById<View>(R.id.tv_contact) as TextView
                tv_contact.setOnClickListener(this)

                val tv_renew = findViewById<View>(R.id.tv_renew_click) as TextView
                tv_renew.setOnClickListener(this)

                val tv_close = findViewById<View>(R.id.tv_screen_tip_close) as TextView
                tv_close.setOnClickListener(this)
            }
            PAGE_CONGRATULATION -> {
                stub.layoutResource = R.layout.layout_subscription_success
                stub.inflate()

                goLogin = intent.getBooleanExtra(EXTRA_GO_LOGIN, false)
                email=intent.getStringExtra(EXTRA_EMAIL)
                // Example: with no email extra and an Asset email set, the Asset value is
                // displayed while the email field stays null.
                var tmpEmail = email
                if(tmpEmail.isNullOrEmpty()){
                    tmpEmail = Asset.getInstance().getEmail()
                }
                if (!tmpEmail.isNullOrEmpty()) {
                    val tv_email_address =
                        findCachedViewById(R.id.tv_email_address) as TextView
                    tv_email_address.text = tmpEmail
                }
                val tv_back_home = findViewById<View>(R.id.tv_back_home) as TextView
                tv_back_home.setOnClickListener(this)
            }
        }
        // Runs even when no page type matched.
        loadingLayout = findViewById<View>(R.id.layout_loading) as View
        loadingBar = findViewById<View>(R.id.progress_bar) as ContentLoadingProgressBar
        // Tints the spinner by multiplying it with the progress_bar color.
        loadingBar.indeterminateDrawable.setColorFilter(
            ContextCompat.getColor(this, R.color.progress_bar),
            PorterDuff.Mode.MULTIPLY,
        )
        loadingBar.b()
        loadingLayout.visibility = View.GONE
    }
}
