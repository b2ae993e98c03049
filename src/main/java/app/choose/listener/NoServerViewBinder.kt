/*
 * Binds the no-server state on ChooseActivity. The layout is looked up once and kept in
 * serverListTipView, which marks that the tip text, retry text and retry click listener are
 * already set. Each call then shows it, hides the loading view and disables the speed buttons.
 */
package app.choose.listener

import android.text.Html
import android.text.Spanned
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import calbevex.free.unblock.proxy.vpn.location.ui.ChooseActivity
import wifisecurity.ufovpn.android.R

/**
 * Shows the "no server available" view, setting up its tip and retry texts on
 * first use, and hides the loading view.
 */
object NoServerViewBinder : (ChooseActivity) -> Unit {
    override fun invoke(activity: ChooseActivity) {
        if (activity.serverListTipView == null) {
            val noServerView = activity.findViewById<View>(R.id.layout_no_server) as View
            activity.serverListTipView = noServerView
            val tipTextView = noServerView.findViewById<View>(R.id.tv_tip) as TextView
            val retryTextView = activity.serverListTipView!!.findViewById<View>(R.id.tv_retry) as TextView
            tipTextView.text = activity.getString(R.string.no_server_tip)
            // server_refresh is parsed as HTML so its markup shows as styled retry text.
            val spannable: Spanned = Html.fromHtml(activity.getString(R.string.server_refresh))
            retryTextView.text = spannable
            retryTextView.setOnClickListener(activity)
        }

        activity.serverListTipView!!.visibility = View.VISIBLE
        activity.findViewById<RelativeLayout>(R.id.layout_loading).visibility = View.GONE
        activity.setSpeedButtonsEnabled(false)
    }
}
