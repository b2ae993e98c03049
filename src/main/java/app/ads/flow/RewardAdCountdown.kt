/*
 * Drives the countdown shown while a reward video loads. Each tick rewrites the loading label with
 * the seconds left. On finish it hides the ad dialog and, if no reward was granted, counts a
 * failure. From the second failure on, with no fallback ad cached, it adds a time allowance while
 * retries remain. With a fallback ad cached, it shows that native ad in an inflated panel with its
 * own ten-second close countdown.
 */
package app.ads.flow

import android.os.CountDownTimer
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView
import app.ad.nativeload.AdCache
import app.ad.slot.NativeSlot
import app.home.actions.RemainingTimeCountdown
import app.home.actions.RemainingTimesListener
import calbevex.free.unblock.proxy.vpn.ad.AdFrameLayout
import calbevex.free.unblock.proxy.vpn.ad.adenum.AdPosition
import calbevex.free.unblock.proxy.vpn.home.ui.MainActivity
import wifisecurity.ufovpn.android.R

class RewardAdCountdown(@JvmField val owner: BannerAdPresenter, private val retries: Int, millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {
    override fun onFinish() {
        owner.dialogShowing = false
        (owner.presenter.view as MainActivity).setAdDialogVisible(false)
        if (!owner.rewarded) {
            owner.failCount++
            if (owner.failCount >= 2) {
                if (!AdCache.hasCachedAd(AdPosition.NATIVE_REWARD_FAILED)) {
                    // With no cached fallback ad, nothing is shown; 600 is passed to
                    // addTimeAllowance only when retries is positive.
                    if (retries > 0) {
                        owner.presenter.addTimeAllowance(600)
                    }
                    return
                }
                val ad = AdCache.getCachedAd(AdPosition.NATIVE_REWARD_FAILED, RewardFailedAdListener(this))
                if (ad is NativeSlot) {
                    val mainActivity = owner.presenter.view as MainActivity
                    // The stub is inflated once, and the view is kept in pendingView and reused on
                    // later failures.
                    if (mainActivity.pendingView == null) {
                        mainActivity.pendingView = (mainActivity.findViewById<View>(R.id.stub_reward_native) as ViewStub).inflate()
                    }
                    val nativeAdView = mainActivity.pendingView!!
                    nativeAdView.visibility = View.VISIBLE
                    mainActivity.viewStack.views.push(mainActivity.pendingView)
                    val countdown_view = nativeAdView.findViewById(R.id.tv_countdown) as TextView
                    val img_close = nativeAdView.findViewById(R.id.img_close) as ImageView
                    img_close.setOnClickListener(RemainingTimesListener(mainActivity))
                    // The close button starts hidden and is handed, with the countdown label, to
                    // RemainingTimeCountdown, which runs for 10000 ms in 1000 ms ticks.
                    img_close.visibility = View.GONE
                    countdown_view.visibility = View.VISIBLE
                    val ad_container = nativeAdView.findViewById(R.id.ad_container) as AdFrameLayout
                    ad_container.setAd(ad as NativeSlot)
                    ad_container.clearContainer(R.id.ad_choice)
                    ad_container.bindHeadline(R.id.ad_title)
                    ad_container.bindBody(R.id.ad_desc)
                    ad_container.bindMediaView(R.id.ad_img)
                    ad_container.bindIcon(R.id.ad_icon)
                    ad_container.bindCallToAction(R.id.ad_action)
                    ad_container.registerView()
                    mainActivity.countDownTimer = RemainingTimeCountdown(mainActivity, img_close, countdown_view, 10000, 1000)
                    mainActivity.countDownTimer!!.start()
                }
            }
        }
    }

    override fun onTick(millisUntilFinished: Long) {
        val activity = owner.presenter.view as MainActivity
        val adLoadingView = activity.findViewById(R.id.tv_ad_loading) as TextView
        // The number shown is the rounded-up remaining seconds minus one. With 4300 ms left,
        // ceil(4.3) is 5, so 4 is displayed.
        adLoadingView.text = String.format(activity.getString(R.string.video_ad_loading), Math.ceil(millisUntilFinished / 1000.0).toInt() - 1)
    }
}
