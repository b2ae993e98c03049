/*
 * Handles picking a city: showSwitchDialog packs the city into a result intent, then either
 * returns it at once through ConnectCityResult when no connection is active, or, while connected,
 * shows an inline confirm tip first. The tip view is inflated from a ViewStub once and kept in the
 * activity's extraTipView; later calls only rebind its confirm button and show it again. For
 * non-subscribed users an ad is loaded into the tip through the presenter, while subscribed users
 * get the ad area hidden.
 */
package app.choose.listener

import android.content.Intent
import android.view.View
import android.view.ViewStub
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import analytics.EventTracker
import app.intents.AppState
import calbevex.free.unblock.proxy.vpn.location.item.ContinentMode
import calbevex.free.unblock.proxy.vpn.location.ui.ChooseActivity
import unnamed.OrdersLambda
import wifisecurity.ufovpn.android.R

class SwitchCityDialog(
    private val dialogState: ChooseActivity.CityActionHandler,
    private val city: ContinentMode.CountryMode.CityMode,
    private val tag: String,
    val connectCallback: ConnectCityResult
) : Function1<Boolean, Unit> {

    fun showSwitchDialog(smart: Boolean) {
        val resultIntent = Intent()
        resultIntent.putExtra("key_server", city.cityName)
        resultIntent.putExtra("key_action_name", city.actionName)
        resultIntent.putExtra("key_server_tag", tag)
        resultIntent.putExtra("key_country_code", city.countryCode)
        resultIntent.putExtra("key_location_id", city.uuid)
        resultIntent.putExtra("key_city_special", city.isSpecial)
        resultIntent.putExtra("key_special_flag", city.preIconUrl)
        resultIntent.putExtra("key_select_smart", smart)

        // While connected, ask before switching to another server
        if (AppState.isConnected) {
            if (!dialogState.activity.isSubscribed) {
                // Only non-subscribed users, and only while connected, get key_choose_not_connect
                // set to true.
                resultIntent.putExtra("key_choose_not_connect", true)
            }
            // Built per call so the confirm button acts on this city's intent.
            val confirmCallback = OrdersLambda(2, this, resultIntent)
            val activity = dialogState.activity

            // Content text and the cancel listener are bound only on the first inflate, since they
            // do not depend on the city.
            if (activity.extraTipView == null) {
                val stub = activity.findViewById<View>(R.id.stub_switch_ad) as ViewStub
                activity.extraTipView = stub.inflate()
                activity.extraTipView!!.findViewById<TextView>(R.id.dialog_content).text =
                    activity.getString(R.string.disconnect_change_server)
                activity.extraTipView!!.visibility = View.VISIBLE
                activity.extraTipView!!.findViewById<TextView>(R.id.btn_i_cancel)
                    .setOnClickListener(CancelClickListener(activity))
            }
            // Rebound every time, so a tip reused from an earlier pick confirms the latest city.
            activity.extraTipView!!.findViewById<TextView>(R.id.btn_i_confirm)
                .setOnClickListener(DisconnectClickListener(activity, confirmCallback))
            activity.extraTipView!!.visibility = View.VISIBLE

            if (activity.isSubscribed) {
                activity.extraTipView!!.findViewById<View>(R.id.layout_ad).visibility = View.GONE
                activity.extraTipView!!.findViewById<Group>(R.id.group_place).visibility = View.GONE
            } else {
                val adContainer = activity.extraTipView!!.findViewById<View>(R.id.layout_ad)
                // The presenter looks up ad_container inside this layout_ad view and loads the ad
                // there.
                activity.runOnPresenter(AdInlineShower(adContainer))
            }

            EventTracker.getInstance().logEvent("switch_city_show")
        } else {
            connectCallback.connectAndFinish(resultIntent)
        }
    }

    override fun invoke(smart: Boolean) {
        showSwitchDialog(smart)
    }
}
