/*
 * Ends the choose screen with a chosen city: it records a statistic naming the city, returns the
 * intent with result code 1 and finishes the activity. SwitchCityDialog calls connectAndFinish
 * directly when no connection is active.
 */
package app.choose.listener

import android.content.Intent
import calbevex.free.unblock.proxy.vpn.connect.StatisticFilter
import calbevex.free.unblock.proxy.vpn.location.item.ContinentMode
import calbevex.free.unblock.proxy.vpn.location.ui.ChooseActivity

class ConnectCityResult(
    private val dialogState: ChooseActivity.CityActionHandler,
    private val city: ContinentMode.CountryMode.CityMode
) : Function1<Intent, Unit> {

    fun connectAndFinish(intent: Intent) {
        StatisticFilter.record(message =
            StringBuilder("select to connect ")
                .append(city.cityName)
                .append(" from choosePage")
                .toString())
        // The result must be set before finish so the caller receives this intent.
        dialogState.activity.setResult(1, intent)
        dialogState.activity.finish()
    }

    override fun invoke(intent: Intent) {
        connectAndFinish(intent)
    }
}
