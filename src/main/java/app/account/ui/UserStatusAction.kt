/*
 * Applies a user status refresh to the account info screen. It removes the loading view, and on
 * code 0 it disconnects with a notice if the state changed, then updates the Pro display. When
 * MainConfig reports Pro and the activity is in Pro mode, the time label shows either the lifetime
 * text or the end date. When only MainConfig reports Pro, the activity refreshes its whole view.
 */
package app.account.ui

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import calbevex.free.unblock.proxy.vpn.account.AccountInfoActivity
import calbevex.free.unblock.proxy.vpn.base.view.RtlTextView
import calbevex.free.unblock.proxy.vpn.connect.api.entity.UserStatusInfo
import wifisecurity.ufovpn.android.R

class UserStatusAction(private val activity: AccountInfoActivity) : (Int, UserStatusInfo?, Boolean)->Unit{

    override fun invoke(code: Int, result: UserStatusInfo?, stateChanged: Boolean) {
        val loading = activity.progressHelper
        loading?.removeLoadingView()
        // A non-zero code only removes the loading view. The result object is never read.
        if (code == 0) {
            if (stateChanged) {
                DisconnectHelper.instance.disconnectWithNotice(activity, null)
            }
            var main = MainConfig.getInstance()
            if (main.isPro()) {
                if (activity.isPro) {
                    val proEndMillis = main.getProEndMillis()
                    // At or above lifeTimeThreshold the lifetime label is shown; below it,
                    // proEndMillis is formatted as a yyyy-MM-dd date.
                    if (proEndMillis >= activity.lifeTimeThreshold) {
                        activity.findViewById<RtlTextView>(R.id.tv_time).text = activity.getString(R.string.life_time)
                    } else {
                        activity.findViewById<RtlTextView>(R.id.tv_time).text = activity.getString(R.string.end_date,
                                SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
                                        .format(Date(proEndMillis)))
                    }
                } else {
                    activity.refreshView()
                }
            }
        }
    }
}
