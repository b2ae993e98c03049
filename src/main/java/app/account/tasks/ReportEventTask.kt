package app.account.tasks

import app.vpn.proxy.client.main.data.util.runOffMainThread
import kotlinx.coroutines.CoroutineScope

/**
 * Task that hands ConfigUtils.instanceAltTwo to runOffMainThread when run.
 */
class ReportEventTask : ITask {

    override lateinit var scope: CoroutineScope

    override suspend fun run() {
        runOffMainThread(block = ConfigUtils.instanceAltTwo)
    }
}
