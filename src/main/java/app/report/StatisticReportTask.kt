/*
 * When run, records the event name given at construction through StatisticFilter; that name may be
 * null.
 */
package app.report

import app.account.tasks.ITask
import kotlinx.coroutines.CoroutineScope
import calbevex.free.unblock.proxy.vpn.connect.StatisticFilter

class StatisticReportTask(
    private val eventName: String?
) : ITask {
    override lateinit var scope: CoroutineScope

    override suspend fun run() {
        StatisticFilter.record(eventName)
    }
}
