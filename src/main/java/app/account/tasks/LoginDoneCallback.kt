package app.account.tasks

import app.lifecycle.ServerConfig
import app.util.FeedbackLog
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class LoginDoneCallback(internal val callback: (Boolean) -> Unit) : (Boolean) -> Unit {
    override fun invoke(isSuccess: Boolean) {
        FeedbackLog.log("StatisticFilter", "-done- ${ServerConfig.host} --")
        // The token refresh runs in GlobalScope; isSuccess is ignored and callback reaches only
        // RefreshTokenTask.
        GlobalScope.launch {
            RefreshTokenTask(this@LoginDoneCallback).run()
        }
    }
}
