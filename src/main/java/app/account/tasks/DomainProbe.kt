/*
 * Sends one GET with ConfigUtils.buildHeaders() to a domain's API path. The domain is appended to
 * the shared fastDomains Vector only when the response succeeds, and a failure changes nothing.
 */
package app.account.tasks

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import java.util.Vector

internal class DomainProbe(private val scope: CoroutineScope, private val domain: String, private val parentScope: CoroutineScope, private val apiPath: String, private val version: String, private val fastDomains: Vector<String>, private val jobs: ArrayList<Job>) {
    fun run() {
        val trust = ConfigUtils.needsTrust(domain)
        val adminCheckUrl = "https://$domain/api/$apiPath?version=$version&os=android"
        val httpClient = NetworkHolder(true, trust, false)
        val dr = httpClient.get(adminCheckUrl, ConfigUtils.buildHeaders())
        // Successful domains land in arrival order, which DomainSelector relies on when it falls
        // back to index 0.
        if (dr.isSuccessful) {
            fastDomains.add(domain)
        }
    }
}
