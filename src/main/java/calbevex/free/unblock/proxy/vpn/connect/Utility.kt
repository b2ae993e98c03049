/*
 * Classifies request URLs for NetResultFilter. Connectivity probes are matched by substring or by
 * a listed test domain. A request counts as off-host when it goes to neither the configured API
 * host nor the upload host.
 */
package calbevex.free.unblock.proxy.vpn.connect

import android.net.Uri
import app.intents.AppPrefs
import app.lifecycle.ServerConfig

/** Which failed requests NetResultFilter must not treat as an API failure. */
object Utility {
    /**
     * The connectivity checks (generate_204 and the test domains the settings store under
     * "proxy_test_domain" / "using_test_domain"): their failures say nothing about the API.
     */
    @JvmStatic
    fun isOldStatusUrl(url: String): Boolean {
        if (url.contains("generate_204")) return true
        val prefs = AppPrefs.getInstance()
        for (key in arrayOf("proxy_test_domain", "using_test_domain")) {
            // A key missing from the prefs is skipped.
            val domains = prefs.getString(key, null) ?: continue
            // The URL must appear in quotes inside the stored string. For url a.com, a stored
            // ["a.com","b.com"] matches, but a stored "b.a.com" alone does not.
            if (domains.contains("\"$url\"")) return true
        }
        return false
    }

    /** A request to a host that is neither the API host nor its upload host. */
    @JvmStatic
    fun maybeAttackFlow(url: String): Boolean {
        // A URL without an authority gives false. The authority includes any port, so host:8080
        // differs from a bare host value.
        val host = Uri.parse(url).authority ?: return false
        return host != ServerConfig.host && host != ServerConfig.getUploadHost()
    }
}
