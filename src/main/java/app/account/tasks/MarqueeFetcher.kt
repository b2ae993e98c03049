/*
 * Fetches announcement text with a GET to the marquee endpoint on a background Anko context and
 * passes it to an optional callback on the UI thread; any failure yields null.
 */
package app.account.tasks

import app.lifecycle.ServerConfig
import com.gallarel.framework.DarkmagicApplication
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread
import wifisecurity.ufovpn.android.R

/**
 * Fetches the marquee/announcement text from the server.
 */
class MarqueeFetcher(
    val callback: ((String?) -> Unit)?
) : (AnkoAsyncContext<*>) -> Unit {

    override fun invoke(scope: AnkoAsyncContext<*>) {
        val response = NetworkHolder.httpClient.get(
            ServerConfig.apiUrl(DarkmagicApplication.getContext().getString(R.string.get_marquee_url)),
            ConfigUtils.buildCommonParams(hashMapOf())
        )

        var text: String? = null
        if (response.isSuccessful) {
            val parsed = ConfigUtils.parseResult(response.decodedBody)
            // No response code is checked here; whatever the parsed result holds is turned into a
            // string.
            text = parsed?.result?.toString()
        }

        scope.uiThread { callback?.invoke(text) }
    }
}
