/*
 * Parses the server payload into special, free and all country lists and prepends a locally built
 * smart-location entry. It numbers every entry by position, stores the list on the presenter and
 * then calls onLoaded. A null payload shows the no-server view instead. For a non-VIP user,
 * premium status depends on the incentive config and the days since first use. VIP users get no
 * free list.
 */
package app.choose.listener

import app.ads.prefs.MainConfig as AdsMainConfig
import app.config2.VideoConfig
import calbevex.free.unblock.proxy.vpn.base.CalbeVex
import calbevex.free.unblock.proxy.vpn.location.item.ContinentMode
import unnamed.ChooseLocationLambda
import wifisecurity.ufovpn.android.R

/**
 * Builds the country list from the server data, with the smart location first,
 * and hands it to the presenter. When there is no data, the no-server view is shown.
 */
class LoadCountriesAction(
    val model: ChooseSpeedPresenter,
    private val userVipForShell: Boolean
) : (String?) -> Unit {
    override fun invoke(data: String?) {
        if (data != null) {
            model.countryModes.clear()
            // A non-VIP user is premium only when the incentive gate is off. For example,
            // inc_mode_num 3 with 2 days since first use gives pastCoolDown false, adGate false
            // and userPremium true; with 4 days adGate is true and userPremium false. A zero or
            // negative count leaves the gate depending only on incentive_enable.
            val userPremium = if (!userVipForShell) {
                val config = VideoConfig.getInstance()
                val incentiveEnabled = config.getBoolean("incentive_enable", true)
                val adGate = incentiveEnabled && run {
                    val coolDownDays = config.getInt("inc_mode_num", -1)
                    val pastCoolDown = if (coolDownDays != 0 && coolDownDays > 0) {
                        AdsMainConfig.getInstance().getDaysSinceFirstUse() > coolDownDays
                    } else {
                        true
                    }
                    incentiveEnabled && pastCoolDown
                }
                !adGate
            } else {
                true
            }

            val allCountries = CountryJsonParser.parseCountries("all", data, userPremium, userVipForShell)
            val specialCountries = CountryJsonParser.parseCountries("special", data, userPremium, userVipForShell)
            val freeCountries = if (!userVipForShell) {
                CountryJsonParser.parseCountries("free", data, userPremium, userVipForShell)
            } else {
                ArrayList()
            }

            // Build smart location country model
            val smartCountry = ContinentMode.CountryMode()
            smartCountry.countryName = CalbeVex.appContext.getString(R.string.smart_location)
            // This entry is built locally rather than parsed, and holds a single city flagged
            // isSmart.
            smartCountry.countryCode = "SMART"
            smartCountry.isSpecial = true
            smartCountry.belongType = "all"

            val smartCity = ContinentMode.CountryMode.CityMode()
            smartCity.cityName = CalbeVex.appContext.getString(R.string.smart_location)
            smartCity.isSmart = true
            smartCity.isSpecial = true
            smartCountry.onlyOneCity = smartCity

            // Arrange: smart location first, then special, free, all
            specialCountries.add(0, smartCountry)
            // Appending in place gives the order smart, special, free, all, with everything held
            // in the special list.
            freeCountries.addAll(allCountries)
            specialCountries.addAll(freeCountries)

            val allModels = specialCountries

            // Assign indices
            var idx = -1
            for (cm in allModels) {
                cm.nIndex = ++idx
            }
            model.countryModes = allModels
            model.onLoaded(ChooseLocationLambda(1, this))
        } else {
            model.onLoaded(NoServerViewBinder)
        }
    }
}
