package app.account.tasks

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.UUID
import java.util.Vector
import java.util.concurrent.atomic.AtomicInteger
import calbevex.free.unblock.proxy.vpn.base.CalbeVex
import wifisecurity.ufovpn.android.R

/**
 * Starts one IO coroutine per configured domain. scope must be assigned before run is called.
 */
class UrlProbeTask(private val verbose: Boolean) {
    lateinit var scope: CoroutineScope

    fun run() {
        try {
            val appLang = CalbeVex.getInstance().appLanguage()
            val useUrl = CalbeVex.context.getString(R.string.admin_check_url)
            val configUrl = ConfigUtils.domainList()
            val uURL = Vector<Any>()
            val count = AtomicInteger()
            // A new session id per run, set before any probe launches so every probe of this run
            // sees the same id.
            ConfigUtils.probeSessionId = UUID.randomUUID().toString()
            // One probe per domain, all sharing the result vector and counter
            for (url in configUrl) {
                scope.launch(Dispatchers.IO) {
                    AdminDomainProbe(url, this@UrlProbeTask, scope, useUrl, appLang, uURL, configUrl, count).run()
                }
            }
        } catch (ignored: Exception) {
        }
    }
}
