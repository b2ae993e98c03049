/*
 * Starts ConfigFetcher.instanceAltTwo on a new thread and returns without waiting.
 */
package app.account.tasks

import kotlin.concurrent.thread
import unnamed.ConfigFetcher
import kotlinx.coroutines.CoroutineScope

class ReportEventTask : ITask {

    override lateinit var scope: CoroutineScope

    override suspend fun run() {
        thread(block = ConfigFetcher.instanceAltTwo)
    }
}
