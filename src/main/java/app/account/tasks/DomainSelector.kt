/*
 * Launches a DomainProbe on Dispatchers.IO for each entry of ConfigUtils.serverIps, then waits the
 * full timeoutMs even if every probe finishes earlier. After the wait it cancels the probe jobs
 * and chooses a host from the domains that answered. It also starts an anonymous BackendSession
 * sign-in whose handler queries "admin_domains" under "OPERATIONCONF". Finally it clears
 * isCheckingDomain and reports through onComplete whether any domain answered.
 */
package app.account.tasks

import app.ads.prefs.MainConfig
import app.lifecycle.ServerConfig
import com.gallarel.framework.DarkmagicApplication
import app.backend.BackendSession
import app.backend.ResultHandler
import app.backend.WhereListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import unnamed.DomainLambda
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import calbevex.free.unblock.proxy.vpn.base.CalbeVex
import wifisecurity.ufovpn.android.R
import java.util.Vector

internal class DomainSelector(private val scope: CoroutineScope, private val timeoutMs: Long, private val onComplete: (Boolean) -> Unit) {
    suspend fun run() {
        val version = CalbeVex.getInstance().getVersionName()
        val adminCheckPath = DarkmagicApplication.getAppContext().getString(R.string.admin_check_url)
        val ips = ConfigUtils.serverIps
        val fastDomains = Vector<String>()
        val jobs = ArrayList<Job>()
        // Reads fastDomains[0], so it needs a non-empty list; the only call sits behind the
        // isNotEmpty check below.
        fun selectDomain() {
            val size = fastDomains.size
            var key = ""
            // For example, with five answers where the first two need trust, the third is chosen.
            // With three or fewer answers, the first is taken without the trust check.
            if (size > 3) {
                // take the first of up to six domains for which needsTrust is false
                for (i in 0 until Math.min(6, size)) {
                    if (!ConfigUtils.needsTrust(fastDomains[i])) {
                        key = fastDomains[i]
                        break
                    }
                }
                if (key.isEmpty()) {
                    key = fastDomains[0]
                }
            } else {
                key = fastDomains[0]
            }
            ServerConfig.host = key
            MainConfig.getInstance().putString("last_available_domain", key)
            NetworkHolder.httpClient = NetworkHolder(true, ConfigUtils.needsTrust(ServerConfig.host))
        }

        val backendSession = BackendSession()
        val doElectHosts = DomainLambda(0, null)
        val configQuery = WhereListener(backendSession, "OPERATIONCONF", "admin_domains", doElectHosts as (Any?) -> Unit)
        backendSession.signInAnonymously(ResultHandler(configQuery, doElectHosts as (Any?) -> Unit))

        for (ip in ips) {
            jobs.add(scope.launch(Dispatchers.IO) {
                DomainProbe(this, ip, scope, adminCheckPath, version, fastDomains, jobs).run()
            })
        }

        delay(timeoutMs)
        // Cancelling does not interrupt a request already in progress, because DomainProbe.run has
        // no suspension point.
        jobs.forEach { it.cancel() }
        if (fastDomains.isNotEmpty()) {
            selectDomain()
        }
        // The flag is cleared whether or not a domain was found, and before onComplete runs.
        ConfigUtils.isCheckingDomain.set(false)
        onComplete(fastDomains.isNotEmpty())
    }
}
