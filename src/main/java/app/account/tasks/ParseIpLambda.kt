/*
 * Starts an asynchronous GET to the IP-parsing admin URL with UserAccount's auth headers. The
 * reply goes to CountryIpListener, which receives this lambda along with its forceRefresh flag.
 */
package app.account.tasks

import app.lifecycle.ServerConfig
import calbevex.free.unblock.proxy.vpn.base.CalbeVex
import wifisecurity.ufovpn.android.R

class ParseIpLambda(
    val forceRefresh: Boolean
) : () -> Unit {

    override fun invoke() {
        val httpClient = NetworkHolder.httpClient
        val url = ServerConfig.apiUrl(
            CalbeVex.appContext.getString(R.string.admin_parse_ip)
        )
        httpClient.getAsync(
            url,
            UserAccount.buildAuthHeaders(),
            CountryIpListener(this)
        )
    }
}
