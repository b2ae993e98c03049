/*
 * Polls the presenter's speedResults queue in a loop until pending or cancelled is set. For each
 * result it records the raw delay per IP and scales it by a weight chosen from the IP's tag. It
 * then folds the scaled value into the minimum speed of each matching city and of that city's
 * country. Once all IPs of a city, and then all cities of a country, have results, the key and
 * speed are sent to the UI through onLoaded.
 */
package app.choose.listener

import kotlinx.coroutines.CoroutineScope
import unnamed.ChooseLocationLambda
import calbevex.free.unblock.proxy.vpn.location.item.ContinentMode

/**
 * Handles speed (ping) measurement results one at a time, distributing them
 * to the relevant server entries and updating country/city speed aggregates.
 */
class SpeedResultHandler(
    private val scope: CoroutineScope,
    val model: ChooseSpeedPresenter
) {
    fun run() {
        results@ while (!model.pending.get() && !model.cancelled.get()) {
            // An empty queue neither blocks nor exits the loop; it polls again until a stop flag
            // is set.
            val pingEntity = model.speedResults.poll() ?: continue

            val ip = pingEntity.address
            val delaySpeed = pingEntity.delay
            model.ipSpeeds[ip] = delaySpeed

            val tag = model.tagByIp[ip]
            val ratio: Float = when (tag) {
                "premium" -> model.pingWeight
                "free" -> model.loadWeight
                "limit" -> model.speedWeight
                else -> model.pingWeight
            }
            // Example: a delay of 120 with a weight of 1.5 gives speedMs 80, and any fraction is
            // truncated.
            val speedMs = (delaySpeed / ratio).toInt()
            val key: (String) -> Unit = { info ->
                model.onLoaded(ChooseLocationLambda(0, info.split("-")))
            }

            // The flags are checked again here so that nothing is written once ApplyDelayResults
            // has begun rewriting speeds.
            if (model.cancelled.get() || model.pending.get()) continue

            var found = false
            val size = model.countryModes.size
            for (countryIdx in 0 until size) {
                if (found) break
                val continentModel: ContinentMode.CountryMode = model.countryModes[countryIdx]
                val cityList = continentModel.cityList ?: continue
                for (cityItem in cityList) {
                    if (found) break
                    val cityList2 = cityItem.ipList ?: continue
                    for (ip2 in cityList2) {
                        if (ip != ip2) continue
                        val duplicateHit = model.duplicateIps.contains(ip)
                        // An IP listed in duplicateIps does not end the search, so every city
                        // containing it gets the result.
                        if (!duplicateHit) {
                            found = true
                        }

                        cityItem.dirtySpeedMs?.add(ip)
                        cityItem.speedMs = minOf(cityItem.speedMs, speedMs)
                        continentModel.speedMs = minOf(continentModel.speedMs, cityItem.speedMs)

                        val cityKey = model.cityKey(cityItem)
                        val provinceKey = model.countryKey(continentModel)
                        model.countrySpeeds[cityKey] = cityItem.speedMs
                        model.countrySpeeds[provinceKey] = continentModel.speedMs

                        // dirtySpeedMs counts a city's measured IPs. The city is complete when
                        // that count equals its IP list size, and its country then gains one entry
                        // per completed city.
                        if (cityItem.dirtySpeedMs?.size == cityItem.ipList?.size) {
                            continentModel.dirtySpeedList?.add(ip)
                            key("$cityKey-${cityItem.speedMs}")
                            if (continentModel.dirtySpeedList?.size == continentModel.cityList?.size) {
                                key("$provinceKey-${continentModel.speedMs}")
                            }
                        } else {
                            // The city is not fully measured yet: leave this city's IP list
                            break
                        }
                    }
                }
            }
        }
    }
}
