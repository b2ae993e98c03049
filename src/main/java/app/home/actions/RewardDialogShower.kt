/*
 * Shows the reward-granted panel on the main activity. It refreshes the premium timer and inflates
 * the panel from its stub on first use, wiring the get-more and close buttons to the activity. It
 * then fills in the remaining minutes, logs a reward_video_show event and pushes the panel on the
 * view stack.
 */
package app.home.actions

import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView
import analytics.EventTracker
import calbevex.free.unblock.proxy.vpn.home.ui.MainActivity
import wifisecurity.ufovpn.android.R

class RewardDialogShower(private val remainSeconds: Int) : (MainPageHost) -> Unit {
    override fun invoke(host: MainPageHost) {
        // The host is cast to MainActivity, so any other host type throws ClassCastException.
        val activity = host as MainActivity
        activity.updatePremiumTimer()
        // Inflation and click wiring happen once; later calls reuse the stored view and only make
        // it visible again.
        if (activity.rewardResultView == null) {
            val stub = activity.findViewById(R.id.stub_ad_finished) as ViewStub
            activity.rewardResultView = stub.inflate()
            activity.rewardResultView!!.setVisibility(View.VISIBLE)
            activity.rewardResultView!!.findViewById<View>(R.id.reward_dialog_get_more).setOnClickListener(activity)
            activity.rewardResultView!!.findViewById<ImageView>(R.id.reward_dialog_close).setOnClickListener(activity)
        }
        val rewardView = activity.rewardResultView!!
        rewardView.setVisibility(View.VISIBLE)
        activity.postAction(DefaultServiceAction)
        val tvTime = rewardView.findViewById(R.id.tv_ad_time_tip) as TextView
        // Integer division shows whole minutes, so 150 remaining seconds display as 2.
        val text = String.format(activity.getString(R.string.reward_remain_time_acount), remainSeconds / 60)
        tvTime.text = text
        EventTracker.getInstance().logEvent("reward_video_show")
        activity.viewStack.views.push(rewardView)
    }
}
