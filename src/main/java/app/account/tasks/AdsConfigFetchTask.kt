/*
 * Downloads the ads admin config with auth headers and stores the "c" object of its "old" part
 * under "adas" and of its "new" part under "anas", then reloads the ad cache.
 */
package app.account.tasks

import app.ad.nativeload.AdCache
import app.config2.MainConfig
import app.lifecycle.ServerConfig
import org.json.JSONObject
import calbevex.free.unblock.proxy.vpn.base.CalbeVex
import wifisecurity.ufovpn.android.R

/** Fetches the ads admin config and stores its "old" and "new" parts. */
class AdsConfigFetchTask {

    suspend fun run() {
        val headers = UserAccount.buildAuthHeaders()
        val client = NetworkHolder.httpClient
        val resp = client.get(
            ServerConfig.apiUrl(CalbeVex.c().getString(R.string.pro_ads_admin)),
            headers
        )
        if (!resp.isSuccessful) return
        val parsed = UserAccount.parseResult(resp.decodedBody)
        val data = parsed?.result
        val str = data?.toString()
        // A result whose text is 10 characters or fewer counts as empty, and nothing is stored.
        if (str == null || str.length <= 10) return
        val json = JSONObject(str)

        if (json.has("old")) {
            // If "old" exists but it or its "c" is not an object, run returns here, so "new" and
            // the reload below are skipped as well.
            val obj = json.optJSONObject("old") ?: return
            val cObj = obj.optJSONObject("c") ?: return
            MainConfig.getInstance().putString2("adas", cObj.toString())
        }

        if (json.has("new")) {
            val newObj = json.optJSONObject("new") ?: return
            val cNew = newObj.optJSONObject("c") ?: return
            MainConfig.getInstance().putString2("anas", cNew.toString())
        }

        // Reached only when no early return fired, even when neither part was present.
        AdCache.loadConfig()
    }
}
