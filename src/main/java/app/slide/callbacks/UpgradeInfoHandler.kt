/*
 * Handles the result of an update check on the about screen: it re-enables network checks and
 * removes the loading view. It then shows a failure dialog, an already-latest dialog or an upgrade
 * panel built from the returned info. The panel is inflated from a ViewStub once and kept in the
 * activity's cancelView; later calls reuse it and rebuild its content. A "force" update hides the
 * cancel button and its divider and sets the activity's isLoading.
 */
package app.slide.callbacks

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.LinearLayout
import android.widget.TextView
import app.widget.LoadingOverlay
import calbevex.free.unblock.proxy.vpn.base.view.RtlTextView
import calbevex.free.unblock.proxy.vpn.connect.api.entity.UpgradeInfo
import calbevex.free.unblock.proxy.vpn.slide.AboutActivity
import wifisecurity.ufovpn.android.R

class UpgradeInfoHandler(
    private val activity: AboutActivity,
    private val dataLoader: LoadingOverlay
) : (Boolean, Boolean, UpgradeInfo?) -> Unit {

    override fun invoke(success: Boolean, alreadyNew: Boolean, info: UpgradeInfo?) {
        // Set on every result before any branch, including failure.
        activity.canCheckNetwork = true
        dataLoader.removeLoadingView()
        if (!success) {
            val title = activity.getString(R.string.alert)
            val message = activity.getString(R.string.ufo_server_fail)
            val btn = activity.getString(R.string.ok)
            AboutActivity.showTipDialog(activity, title, message, btn)
        } else if (alreadyNew) {
            val message2 = activity.getString(R.string.already_new)
            val btn2 = activity.getString(R.string.ok)
            AboutActivity.showTipDialog(activity, null, message2, btn2)
        } else if (info != null) {
            if (activity.cancelView == null) {
                val upgradeStub = activity.findViewById<ViewStub>(R.id.stub_upgrade)
                upgradeStub.inflate()
                activity.cancelView = activity.findViewById(R.id.layout_upgrade)
            }
            val cancelView = activity.cancelView!!
            cancelView.visibility = View.VISIBLE
            val tvTitle = cancelView.findViewById<TextView>(R.id.upgrade_title)
            val layout = cancelView.findViewById<LinearLayout>(R.id.layout_content)
            val tvCancel = cancelView.findViewById<TextView>(R.id.tv_cancel)
            val tvUpgrade = cancelView.findViewById<TextView>(R.id.tv_upgrade)
            val cancelDivider = cancelView.findViewById<View>(R.id.vertical_line)
            // Clears text views added by earlier calls, so the reused panel never shows two
            // descriptions.
            layout.removeAllViews()
            // Only hides cancel and the divider; nothing here makes them visible again for a later
            // non-forced result.
            activity.isLoading = info.update == "force"
            if (activity.isLoading) {
                cancelDivider.visibility = View.GONE
                tvCancel.visibility = View.GONE
            }
            // Only the first entry of contents is shown; an empty contents would throw here.
            val finalInfo = info.contents[0]
            tvTitle.text = finalInfo.title
            tvUpgrade.text = activity.getString(R.string.upgrade)
            tvCancel.setOnClickListener(activity)
            tvUpgrade.setOnClickListener(activity)
            val tv = RtlTextView(activity)
            // -2 is ViewGroup.LayoutParams.WRAP_CONTENT for both width and height.
            tv.layoutParams = ViewGroup.LayoutParams(-2, -2)
            tv.gravity = Gravity.CENTER_VERTICAL
            tv.text = finalInfo.content
            layout.addView(tv)
        }
    }
}
