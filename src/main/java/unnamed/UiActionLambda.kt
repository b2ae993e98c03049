/*
 * A zero-argument action whose caseId selects what runs on owner. The cases run pending or logout
 * actions, notify an ad callback, finish or continue a welcome screen, tick a connection timer,
 * close the location chooser with result 2, or open the premium or billing screens. Case 2 does
 * nothing, and case 4 or any unknown case throws NullPointerException.
 */
package unnamed

import app.ad.callback.AdCallbacks as AdCallback
import app.client.vpn.main.core.base.ActionHolder
import app.client.vpn.main.core.base.PendingAction
import app.home.actions.WelcomeAdCoroutine as WelcomePresenter
import calbevex.free.unblock.proxy.vpn.home.view.ElvesConnectButton
import app.purchase.callbacks.PremiumGuideRefreshCallback as PremiumGuideCallback
import app.purchase.callbacks.PurchaseVerifyCallback as PurchaseCallback
import calbevex.free.unblock.proxy.vpn.location.ui.ChooseActivity
import calbevex.free.unblock.proxy.vpn.newpurchase.ui.PremiumGuideActivity
import calbevex.free.unblock.proxy.vpn.newpurchase.ui.PurchaseActivity
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class UiActionLambda(val caseId: Int, val owner: Any?) : () -> Unit {
    override fun invoke() {
        when (caseId) {
            0 -> (owner as ActionHolder).logoutAction.execute()
            1 -> (owner as PendingAction).execute()
            2 -> {}
            3 -> (owner as AdCallback?)?.onAdShown()
            4 -> throw NullPointerException()
            // Here owner is a two-argument callback, and it receives null with code 4.
            5 -> (owner as (Any?, Int) -> Unit).invoke(null, 4)
            6 -> with (((owner as WelcomePresenter).activity)) {
                // When backToApp is set, the welcome activity finishes; otherwise tryProceed is
                // called.
                if (backToApp) finish() else tryProceed()
            }
            7 -> with ((owner as ElvesConnectButton)) {
                // The time elapsed since connectedTime is formatted as a GMT time of day. For
                // example, 3,725,000 ms shows 01:02:05, and durations of 24 hours or more wrap
                // back to 00.
                elapsedTime = System.currentTimeMillis() - connectedTime
                val view = tvTime
                val time = elapsedTime
                val sdf = SimpleDateFormat("HH:mm:ss", Locale.ENGLISH)
                try {
                    // Without GMT+0 the local offset would be added to the formatted duration.
                    sdf.timeZone = TimeZone.getTimeZone("GMT+0")
                } catch (e: AssertionError) {
                    // keep the default time zone
                } catch (e: Exception) {
                    // keep the default time zone
                }
                view.text = sdf.format(Date(time))
                // Removing the callback before posting keeps only one tick pending, so the display
                // updates once a second without stacking callbacks.
                removeCallbacks(runnable)
                postDelayed(runnable, 1000L)
            }
            8 -> (owner as ChooseActivity.CloseAction).host.apply {
                setResult(2)
                finish()
            }
            9 -> {
                PremiumGuideActivity.postStartup((owner as PremiumGuideCallback).parent.parent.activity)
            }
            10 -> {
                PurchaseActivity.startBilling((owner as PurchaseCallback).parent.activity)
            }
            else -> throw NullPointerException()
        }
    }
}
