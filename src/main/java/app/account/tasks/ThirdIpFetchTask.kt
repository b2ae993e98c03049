/*
 * Requests the third-party IP API named in a string resource with auth headers, and hands the
 * reply to an IpInfoListener carrying the config's enabled flag.
 */
package app.account.tasks

import kotlinx.coroutines.CoroutineScope
import calbevex.free.unblock.proxy.vpn.base.CalbeVex
import wifisecurity.ufovpn.android.R

class ThirdIpFetchTask(private val config: DelayedResetTask) {
    lateinit var scope: CoroutineScope
    fun run() {
        val force = config.enabled
        NetworkHolder.httpClient.get(
            CalbeVex.context.getString(R.string.third_ip_api),
            ConfigUtils.buildAuthHeaders(),
            IpInfoListener(force)
        )
    }
}
