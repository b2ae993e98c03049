/*
 * Starts one AdminDomainProbe per configured server address on the IO dispatcher. All probes share
 * a result vector, the job list and an atomic counter. A fresh random tag is stored in ConfigUtils
 * before any probe is created. Any exception during setup is swallowed, so probes created before a
 * failure are never started.
 */
package app.account.tasks

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.UUID
import java.util.Vector
import java.util.concurrent.atomic.AtomicInteger
import calbevex.free.unblock.proxy.vpn.base.CalbeVex
import wifisecurity.ufovpn.android.R

class UrlProbeTask(val verbose: Boolean) {
    var scope: CoroutineScope = GlobalScope

    fun run() {
        try {
            val appLang = CalbeVex.getInstance().getVersionName()
            val useUrl = CalbeVex.context.getString(R.string.admin_check_url)
            val configUrl = ConfigUtils.serverIps
            // Vector is synchronized, so probes running in parallel can add to it without extra
            // locking.
            val uURL = Vector<String>()
            val jobs = ArrayList<Job>()
            val count = AtomicInteger()
            ConfigUtils.lastRequestTag = UUID.randomUUID().toString()
            // One probe per domain, all sharing the result vector and counter
            for (url in configUrl) {
                jobs.add(scope.launch(Dispatchers.IO, CoroutineStart.LAZY) {
                    AdminDomainProbe(this, url, this@UrlProbeTask, scope, useUrl, appLang, uURL, jobs, count).run()
                })
            }
            // every probe is in jobs before any of them runs
            jobs.forEach { it.start() }
        } catch (ignored: Exception) {
        }
    }
}
