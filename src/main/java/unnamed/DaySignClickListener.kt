/*
 * Handles the two buttons of a dialog whose events are logged under daysign names. Each button
 * either posts a presenter action or requests a rewarded ad on the activity. It then dismisses the
 * dialog held in the shared Ref, if one is set, and logs a tracking event.
 */
package unnamed

import android.view.View
import kotlin.jvm.internal.Ref
import calbevex.free.unblock.proxy.vpn.home.ui.MainActivity
import analytics.EventTracker
import app.dialog.CustomDialog

class DaySignClickListener(
    private val switchId: Int,
    private val activity: MainActivity,
    private val dialogRef: Ref.ObjectRef<CustomDialog?>
) : View.OnClickListener {
    override fun onClick(p0: View) {
        when (switchId) {
            0 -> {
                // SET_TIMEOUT adds 600 to the presenter's time allowance.
                activity.postAction(ServiceActionLambda.SET_TIMEOUT)
                dialogRef.element?.dismiss()
                EventTracker.getInstance().logEvent("daysign_click_get")
            }

            1 -> {
                activity.requestRewardAd(1800, false)
                dialogRef.element?.dismiss()
                EventTracker.getInstance().logEvent("daysign_click_getX3")
            }

            else -> throw NullPointerException()
        }
    }
}
