/*
 * Fetches the announcement inside an Anko async block. The GET with UserAccount's common params
 * runs off the UI thread. uiThread then hands this lambda and the raw response to
 * AnnouncementLoadLambda, applied to UserAccount.
 */
package app.account.tasks

import calbevex.free.unblock.proxy.vpn.connect.api.entity.AnnouncementInfo
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread
import app.lifecycle.ServerConfig
import com.gallarel.framework.DarkmagicApplication
import unnamed.AnnouncementLoadLambda
import wifisecurity.ufovpn.android.R

class AnnouncementLambda(val callback: ((AnnouncementInfo?) -> Unit)?) : (AnkoAsyncContext<*>) -> Unit {
    override fun invoke(scope: AnkoAsyncContext<*>) {
        val httpClient = NetworkHolder.httpClient
        val response = httpClient.get(
            ServerConfig.apiUrl(
                DarkmagicApplication.getAppContext().getString(R.string.get_announcement_url)
            ), UserAccount.buildCommonParams(HashMap())
        )
        scope.uiThread { AnnouncementLoadLambda(2, this, response)(UserAccount) }
    }
}
