/*
 * Shows the screen that follows a VPN connect or disconnect. The title and analytics event names
 * depend on the "is_connected" intent extra, and the static entryAction picks the extra panel to
 * inflate: advice, subscription, or an ad load. Every click goes through onClick. Votes hide the
 * vote group, log an event, and update persistent counters in PrefsManager that decide when
 * showRateDialog opens a rating dialog. entryAction must be set before the activity is created,
 * because onCreate reads it only once.
 */
package calbevex.free.unblock.proxy.vpn.home.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewStub
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import lib.dialog.ui.builder.DialogBuilder
import com.gallarel.framework.ui.activity.DarkmagicAppCompatActivity
import app.vpn.feature.main.core.ads.loader.AdLoader
import analytics.EventTracker
import app.vpn.feature.main.core.stats.tracker.PurchaseTracker
import app.vpn.feature.main.core.home.prefs.PrefsManager
import app.vpn.feature.main.core.home.listener.AdLoadListener
import app.vpn.feature.main.core.home.listener.RateDialogListener
import calbevex.free.unblock.proxy.vpn.ad.adenum.AdPosition
import calbevex.free.unblock.proxy.vpn.base.CalbeVex
import calbevex.free.unblock.proxy.vpn.purchase.ui.PurchaseActivity
import calbevex.free.unblock.proxy.vpn.slide.FeedbackActivity
import wifisecurity.ufovpn.android.R

class ResultActivity : DarkmagicAppCompatActivity(), View.OnClickListener {

    companion object {
        /**
         * Shared by all instances and read only in onCreate; null or any other value inflates no
         * extra panel.
         */
        var entryAction: String? = null

        fun isConnected(activity: ResultActivity): Boolean {
            return activity.connected
        }

        /**
         * Finishes this screen before starting FeedbackActivity, passing "key_from_result" as
         * true.
         */
        fun openFeedbackAndFinish(activity: ResultActivity) {
            activity.finish()
            val intent = Intent(activity, FeedbackActivity::class.java)
            intent.putExtra("key_from_result", true)
            activity.startActivity(intent)
        }
    }

    var connected: Boolean = false

    override fun getLayoutId(): Int {
        return R.layout.activity_result
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Defaults to true, so a missing extra shows the connected title and logs connected
        // events.
        connected = intent.getBooleanExtra("is_connected", true)
        when (entryAction) {
            "advice" -> {
                // btn_ok and btn_buy exist only after their stub is inflated, so those click
                // branches are reachable only for the matching entryAction.
                val adviceStub = findViewById<ViewStub>(R.id.stub_advice).inflate()
                val btnOk = adviceStub.findViewById<View>(R.id.btn_ok) as Button
                btnOk.setOnClickListener(this)
            }
            "subscribe" -> {
                val subscriptionStub = findViewById<ViewStub>(R.id.stub_subscription).inflate()
                val btnBuy = subscriptionStub.findViewById<View>(R.id.btn_buy) as Button
                btnBuy.setOnClickListener(this)
            }
            "ads" -> {
                findViewById<ImageView>(R.id.img_tmp).visibility = View.VISIBLE
                AdLoader.loadAd(CalbeVex.getInstance(), AdPosition.RESULT_NATIVE_AD, 0, AdLoadListener(this))
            }

        }
        findViewById<ImageView>(R.id.img_close).setOnClickListener(this)
        findViewById<ImageView>(R.id.img_upvote).setOnClickListener(this)
        findViewById<ImageView>(R.id.img_downvote).setOnClickListener(this)

        findViewById<TextView>(R.id.tv_title).run {
            text = if (connected)
                getString(R.string.connect_succeed)
            else
                getString(R.string.disconnected)
        }

        if (connected)
            EventTracker.getInstance().recordEvent("connected_show")
        else EventTracker.getInstance().recordEvent("disconnected_show")

    }

    /**
     * Each access returns PrefsManager.getInstance(); the Context receiver is not used.
     */
    private val Context.prefs: PrefsManager
        get() = PrefsManager.getInstance()

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.img_close -> {
                finish()
            }
            R.id.btn_ok -> {
                openFeedbackAndFinish(this)
            }
            R.id.img_upvote -> {
                recordVote(true)
                // Once "voted_in_gp" is true, an upvote is still recorded but no longer counted
                // toward the dialog.
                if (prefs.getBoolean("voted_in_gp", false))
                    return
                // Offer the rate dialog after three upvotes, at most three times
                val upvoteTimes = prefs.getInt("click_upvote_times", 0) + 1
                prefs.putInt("click_upvote_times", upvoteTimes)
                // The counter is not reset after a dialog is shown, so every upvote from the third
                // onward qualifies while "tip_vote_times" is below 3. For example, upvote counts 1
                // and 2 show nothing, and counts 3, 4 and 5 each show the dialog until the tip
                // count reaches 3.
                if (upvoteTimes >= 3 && prefs.getInt("tip_vote_times", 0) < 3)
                    showRateDialog(true)
            }
            R.id.img_downvote -> {
                recordVote(false)
                // A downvote restarts the upvote streak from zero.
                prefs.putInt("click_upvote_times", 0)
                val times = prefs.getInt("click_downvote_times", 0) + 1
                prefs.putInt("click_downvote_times", times)
                // Shows the dialog on the 3rd, 6th, 9th downvote and so on, with no check of
                // "tip_vote_times" or "voted_in_gp".
                if (times % 3 == 0)
                    showRateDialog(false)
            }
            R.id.btn_buy -> {
                // The event name records whether the purchase was offered after a connect or a
                // disconnect.
                if (connected)
                    PurchaseTracker.recordTemplate("connected_click_premium_success")
                else PurchaseTracker.recordTemplate("disconnected_click_premium_success")
                finish()
                startActivity(Intent(this, PurchaseActivity::class.java))
            }
        }
    }

    private fun recordVote(isUpvote: Boolean) {
        // Swaps the vote controls for the voted state before logging one of four events chosen by
        // connection state and vote direction.
        findViewById<Group>(R.id.group_click).visibility = View.GONE
        findViewById<Group>(R.id.group_voted).visibility = View.VISIBLE
        if (connected) {
            if (isUpvote)
                EventTracker.getInstance().recordEvent("connected_click_like")
            else EventTracker.getInstance().recordEvent("connected_click_dislike")
        } else {
            if (isUpvote)
                EventTracker.getInstance().recordEvent("disconnected_click_like")
            else EventTracker.getInstance().recordEvent("disconnected_click_dislike")
        }
    }

    private fun showRateDialog(isUpvote: Boolean) {
        // The safe call means that when create returns null, no dialog is shown, the tip counter
        // does not grow and no show event is logged.
        DialogBuilder.create(this, R.style.MyDialog,
                getString(if (isUpvote) R.string.good_ufo else R.string.wr_sorry),
                R.color.account_text,
                0,
                getString(if (isUpvote) R.string.good_desc else R.string.sorry_desc),
                1,
                true, true,
                getString(if (isUpvote) R.string.good else R.string.ok),
                R.color.ad_stroke_color,
                getString(R.string.no_thanks),
                R.color.account_text, false)?.run {
            setDialogListener(RateDialogListener(this@ResultActivity, isUpvote))
            setCanceledOnTouchOutside(false)
            show()
            // Counts only dialogs actually shown; this count caps the upvote dialogs at three.
            prefs.putInt("tip_vote_times", prefs.getTipVoteTimes() + 1)

            if (isUpvote)
                EventTracker.getInstance().recordEvent("ratepage_like_show")
            else EventTracker.getInstance().recordEvent("ratepage_dislike_show")
        }

    }


}
