package app.account.tasks

import app.lifecycle.ServerConfig
import app.util.FeedbackLog
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class LoginDoneCallback(internal val callback: (Boolean) -> Unit) : (Boolean) -> Unit {
    override fun invoke(isSuccess: Boolean) {
        FeedbackLog.log("StatisticFilter", "-done- ${ServerConfig.host} --")
        // The three follow-ups run independently in GlobalScope; isSuccess is ignored and callback
        // reaches only RefreshTokenTask.
        GlobalScope.launch {
            LoginFollowUpTask().run()
        }
        GlobalScope.launch {
            RefreshTokenTask(this@LoginDoneCallback).run()
        }
        GlobalScope.launch {
            ProcessMonitor().run()
        }
    }
}
