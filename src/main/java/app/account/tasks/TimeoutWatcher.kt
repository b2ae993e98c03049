package app.account.tasks

import app.config2.RemoteConfig
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.delay

class TimeoutWatcher(private val timeoutTask: FetchConnectInfo, private val timedOut: Ref.BooleanRef) {
    suspend fun watch() {
        // The "cato" setting is given in seconds.
        delay(RemoteConfig.instance.getInt("cato", 20) * 1000L)
        timedOut.element = true
        timeoutTask.callback(null, false, -1, "timeout")
    }
}
