/*
 * Starts a new speed test: it clears the presenter's flags and result stores, marks every country
 * and city as failed, and collects each distinct IP with its city tag. One PingEntity per IP goes
 * to PingLauncher2 with QueueProbeResult and ApplyDelayResults as callbacks, and a
 * SpeedResultHandler coroutine is launched to process the results.
 */
package app.choose.listener

import app.connect.ping.select.PingEntity
import app.latency.PingLauncher2
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import unnamed.TopicSubscriptionHandler
import calbevex.free.unblock.proxy.vpn.location.ui.ChooseActivity

class ResetSpeedState(
    val holder: ChooseActivity
) : Function1<ChooseSpeedPresenter, Unit> {

    override fun invoke(presenter: ChooseSpeedPresenter) {
        val loader = TopicSubscriptionHandler(2, this)
        // Lowering cancelled here undoes the flag a previous pause raised.
        presenter.cancelled.set(false)
        presenter.pending.set(false)
        presenter.tagByIp.clear()
        presenter.speedResults.clear()
        val fail = presenter.failMs
        // Keyed by IP, so an IP listed in several cities is probed once and keeps the tag of the
        // last city that lists it.
        val ipsToTest = HashMap<String, String>()
        for (country in presenter.countryModes) {
            presenter.countrySpeeds[presenter.countryKey(country)] = fail
            country.speedMs = fail
            country.dirtySpeedList = ArrayList()
            val cities = country.cityList
            if (cities != null) {
                for (city in cities) {
                    val key = presenter.cityKey(city)
                    presenter.countrySpeeds[key] = fail
                    city.speedMs = fail
                    city.dirtySpeedMs = ArrayList()
                    val ips = city.ipList
                    if (ips != null) {
                        for (ip in ips) {
                            // The same IP may be listed under several cities
                            if (ipsToTest.containsKey(ip)) {
                                // If two cities list the same IP, the second sighting adds it here
                                // and the map entry takes the second city's tag.
                                presenter.duplicateIps.add(ip)
                            }
                            ipsToTest[ip] = city.tag
                            presenter.ipSpeeds[ip] = 99999
                        }
                    }
                }
            }
        }
        // tagByIp ends up with the same IP-to-tag pairs that the probes are built from.
        presenter.tagByIp.putAll(ipsToTest)
        val total = ipsToTest.size
        val dupes = presenter.duplicateIps.size
        val entities = ArrayList<PingEntity>()
        for (entry in ipsToTest.entries) {
            entities.add(PingEntity(null, entry.key, false, 0, 13))
        }
        PingLauncher2.PingLauncher2_start(
            PingLauncher2.INSTANCE, entities, 1, 1,
            QueueProbeResult(presenter, loader),
            ApplyDelayResults(presenter, loader), 0
        )
        presenter.ipSpeeds.clear()
        GlobalScope.launch { SpeedResultHandler(this, presenter).run() }
    }
}
