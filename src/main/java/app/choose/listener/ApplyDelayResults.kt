/*
 * Runs when the delay measurement finishes. If the presenter is cancelled it only calls
 * onDone(false). Otherwise it marks the presenter as pending and rewrites every failMs speed to
 * timeoutMs in the countries, their cities and the speed map. It then sometimes reports the per-IP
 * speeds in the background and calls onDone(true).
 */
package app.choose.listener

import app.account.tasks.SpeedTestReporter
import app.config2.MainConfig
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.util.Random

class ApplyDelayResults(
    private val model: ChooseSpeedPresenter,
    private val onDone: (Boolean) -> Unit
) : (List<*>) -> Unit {
    override fun invoke(delays: List<*>) {
        if (model.cancelled.get()) {
            onDone(false)
        } else {
            // Setting pending stops the SpeedResultHandler loop before the failure values are
            // rewritten.
            model.pending.set(true)
            for (group in model.countryModes) {
                if (group.speedMs == model.failMs) {
                    group.speedMs = model.timeoutMs
                }
                val cityList = group.cityList
                if (cityList != null) {
                    for (city in cityList) {
                        if (city.speedMs == model.failMs) {
                            city.speedMs = model.timeoutMs
                        }
                    }
                }
            }
            for ((key, value) in model.countrySpeeds) {
                if (value.toInt() == model.failMs) {
                    model.countrySpeeds[key] = model.timeoutMs
                }
            }
            val rate = MainConfig.getInstance().getInt("ss_delay_rate_speed", 5)
            // nextInt(101) gives 0..100, so with the default rate 5 the report runs for 6 of 101
            // values, about 6%.
            val random = Random().nextInt(101)
            if (random <= rate) {
                val stats = model.ipSpeeds
                GlobalScope.launch { SpeedTestReporter(stats).report() }
            }
            onDone(true)
        }
    }
}
