/*
 * Applies one of sixteen home-screen actions, chosen by the integer given at construction; the
 * companion exposes one shared instance per selector. Each branch casts the listener to
 * MainActivity or MainPageHost, so another HomeListener type fails with ClassCastException.
 * Several selectors only pass a service state to AppUtils, 6, 9 and 10 drive connect, reset and
 * disconnect on MainActivity, and 2 shows the forbidden-region tip, inflating it the first time
 * and pushing it onto the activity's view stack. Selector 8 does nothing.
 */
package unnamed

import android.view.View
import android.view.ViewStub
import android.widget.TextView
import app.account.ui.DisconnectHelper
import app.home.actions.HomeListener
import app.home.actions.MainPageHost
import app.support.device.AppUtils
import com.calbevex.connect.bg.BaseService
import app.intents.AppState
import calbevex.free.unblock.proxy.vpn.home.ui.MainActivity
import wifisecurity.ufovpn.android.R

/**
 * Any selector outside 0 to 15 throws NullPointerException.
 */
class MainActivityAction(private val selector: Int) : Function1<HomeListener, Unit> {
    override fun invoke(listener: HomeListener) {
        when (selector) {
            0 -> (listener as MainActivity).setAdDialogVisible(false)
            1 -> (listener as MainActivity).setAdDialogVisible(false)
            2 -> {
                val activity = listener as MainActivity
                // forbiddenView caches the inflated tip, so later calls only make it visible
                // again.
                if (activity.forbiddenView != null) {
                    activity.forbiddenView!!.visibility = View.VISIBLE
                } else {
                    // the tip layout is inflated from its stub on first use
                    val stub = activity.findViewById<ViewStub>(R.id.stub_china_tip)
                    // Inflating replaces the stub in the hierarchy, so this branch relies on
                    // forbiddenView still being null. After that the stub id is no longer found.
                    stub.inflate()
                    activity.forbiddenView = activity.findViewById<View>(R.id.layout_china_tip)
                    val failed = activity.findViewById<TextView>(R.id.tv_failed)
                    val limit = activity.findViewById<TextView>(R.id.tv_limit)
                    val cancel = activity.findViewById<TextView>(R.id.forbidden_cancel)
                    // Texts and the click listener are set only once, when the layout is first
                    // inflated.
                    failed.text = activity.getString(R.string.connection_failed)
                    limit.text = activity.getString(R.string.forbidden_tip)
                    cancel.text = activity.getString(R.string.ok)
                    // The activity is the click listener for the OK button.
                    cancel.setOnClickListener(activity)
                }
                // The view is pushed on every call, whichever branch ran above.
                activity.viewStack.views.push(activity.forbiddenView)
            }
            3 -> (listener as MainActivity).setPremiumWinVisible(false)
            // Selectors 4, 5, 7 and 12 to 15 differ only in the state they pass; 5 and 12 both
            // pass Connecting, and 7 and 14 both pass Stopping.
            4 -> AppUtils.`showServiceState$default`(listener as MainPageHost, BaseService.State.Stopped, false, false, 6, null)
            5 -> AppUtils.`showServiceState$default`(listener as MainPageHost, BaseService.State.Connecting, false, false, 6, null)
            6 -> (listener as MainActivity).handleConnectClick()
            7 -> AppUtils.`showServiceState$default`(listener as MainPageHost, BaseService.State.Stopping, false, false, 6, null)
            8 -> {}
            9 -> {
                val activity = listener as MainActivity
                activity.resetSmartProfile()
                // Selector 9 resets the smart profile and then disconnects, while 10 only does the
                // reset.
                DisconnectHelper.instance.disconnectWithNotice(activity, null)
            }
            10 -> (listener as MainActivity).resetSmartProfile()
            11 -> AppUtils.navigateMain(listener as MainPageHost, 0, true, 3, null)
            12 -> AppUtils.`showServiceState$default`(listener as MainPageHost, BaseService.State.Connecting, false, false, 6, null)
            // Unlike the fixed states, 13 reads AppState.connectionState when invoked, so it shows
            // whatever state is current at that moment.
            13 -> AppUtils.`showServiceState$default`(listener as MainPageHost, AppState.connectionState, false, false, 6, null)
            14 -> AppUtils.`showServiceState$default`(listener as MainPageHost, BaseService.State.Stopping, false, false, 6, null)
            15 -> AppUtils.`showServiceState$default`(listener as MainPageHost, BaseService.State.Connected, false, false, 6, null)
            else -> throw NullPointerException()
        }
    }
    companion object {
        @JvmField val upperPanelHidden = MainActivityAction(0)
        @JvmField val upperPanelHiddenAlt = MainActivityAction(1)
        @JvmField val chinaTipShown = MainActivityAction(2)
        @JvmField val ipBlockedShown = MainActivityAction(3)
        @JvmField val stoppedState = MainActivityAction(4)
        @JvmField val connectingState = MainActivityAction(5)
        @JvmField val mainDialogShown = MainActivityAction(6)
        @JvmField val stoppingState = MainActivityAction(7)
        @JvmField val nullReceiverCheck = MainActivityAction(8)
        @JvmField val dialogDismissed = MainActivityAction(9)
        @JvmField val statusRefreshed = MainActivityAction(10)
        @JvmField val protectionDisabled = MainActivityAction(11)
        @JvmField val connectingStateAlt = MainActivityAction(12)
        @JvmField val configStateSet = MainActivityAction(13)
        @JvmField val stoppingStateAlt = MainActivityAction(14)
        @JvmField val connectedState = MainActivityAction(15)
    }
}
