/*
 * Probes one domain with a GET on its API path, and the probe whose finish completes the shared
 * count picks the host. Sibling probes share fastDomains, jobs and completedCount. A success
 * appends the domain and logs accessadmin_success, while a failure logs accessadmin_failed. Unless
 * config.verbose is set, the finishing probe sets ServerConfig.host to fastDomains[0] and stores
 * it, or null, as last_available_domain. It then rebuilds NetworkHolder.httpClient and clears
 * isCheckingDomain.
 */
package app.account.tasks

import analytics.EventTracker
import app.ads.prefs.MainConfig
import app.lifecycle.ServerConfig
import app.option.AbsentOption
import app.option.Option
import app.option.PresentOption
import app.util.FeedbackLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import java.util.Vector
import java.util.concurrent.atomic.AtomicInteger

class AdminDomainProbe(private val scope: CoroutineScope, private val domain: String, private val config: UrlProbeTask, private val scope2: CoroutineScope, private val apiPath: String, private val version: String, private val fastDomains: Vector<String>, private val jobs: ArrayList<Job>, private val completedCount: AtomicInteger) {
    fun run() {
        val adminCheckUrl = "https://$domain/api/$apiPath?version=$version&os=android&txid=${ConfigUtils.lastRequestTag}"
        val trust = ConfigUtils.needsTrust(domain)
        val httpClient = NetworkHolder(true, trust, config.verbose)
        val dr = httpClient.get(adminCheckUrl, null)
        // probeResult only records success or failure so the when below can choose the failure
        // event; it carries no data.
        val probeResult: Option<*> = if (dr.isSuccessful) {
            // Vector.add is synchronized, so sibling probes can append from other threads, and
            // index 0 holds the first domain whose success was recorded.
            fastDomains.add(domain)
            EventTracker.getInstance().logEventWithParam("accessadmin_success", "domain", domain)
            PresentOption(Unit)
        } else {
            AbsentOption.ABSENT
        }
        when (probeResult) {
            is AbsentOption -> EventTracker.getInstance().logEventWithParam("accessadmin_failed", "domain", domain)
            is PresentOption<*> -> {
            }
        }
        // Failed probes also increment the count: with 3 jobs, the third probe to finish runs this
        // block, even when none succeeded.
        if (completedCount.incrementAndGet() == jobs.size) {
            // In verbose mode the host and stored domain stay as they were; only the log, client
            // rebuild and flag reset run.
            if (!config.verbose) {
                if (fastDomains.isNotEmpty()) {
                    ServerConfig.host = fastDomains[0]
                    MainConfig.getInstance().putString("last_available_domain", fastDomains[0])
                } else {
                    MainConfig.getInstance().putString("last_available_domain", null)
                }
            }
            FeedbackLog.log("StatisticFilter", "-done- ${ServerConfig.host} --")
            // The client is rebuilt from whatever host is current, so its needsTrust setting
            // follows the chosen host.
            NetworkHolder.httpClient = NetworkHolder(true, ConfigUtils.needsTrust(ServerConfig.host))
            ConfigUtils.isCheckingDomain.set(false)
        }
    }
}
