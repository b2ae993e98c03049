package app.account.tasks

import app.errors.ApiDispatcher
import app.errors.ApiScope
import app.lifecycle.ServerConfig
import com.gallarel.framework.DarkmagicApplication
import unnamed.AnnouncementLoadLambda
import wifisecurity.ufovpn.android.R

class AnnouncementLambda(val callback: (ApiScope) -> Unit) : (ApiScope) -> Unit {
    override fun invoke(scope: ApiScope) {
        val httpClient = NetworkHolder.httpClient
        val response = httpClient.get(
            ServerConfig.apiUrl(
                DarkmagicApplication.getAppContext().getString(R.string.get_announcement_url)
            ), UserAccount.buildCommonParams(HashMap())
        )
        // The request above is synchronous. Handling of the response is handed to the UI thread
        // along with this lambda, so its callback is reachable there.
        ApiDispatcher.runOnUiThread(scope, AnnouncementLoadLambda(2, this, response))
    }
}
