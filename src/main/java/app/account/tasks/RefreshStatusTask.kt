package app.account.tasks

import app.vpn.client.core.common.data.http.ThirdIpFetchTaskHelper
import kotlinx.coroutines.CoroutineScope

class RefreshStatusTask(private val config: DelayedResetTask) {
    lateinit var scope: CoroutineScope

    /**
     * force is read once here and captured by the queued callback.
     */
    fun run() {
        val force = config.force
        ThirdIpFetchTaskHelper.execute { FalseCallback(force)() }
    }
}
