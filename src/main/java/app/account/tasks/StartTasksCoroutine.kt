/*
 * Launches RemoteConfigSyncTask and ReportEventTask as sibling coroutines in scope, so neither
 * waits for the other. Each task gets its own coroutine as its scope.
 */
package app.account.tasks

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class StartTasksCoroutine {

    lateinit var scope: CoroutineScope

    /**
     * scope is lateinit, so calling start before assigning it throws.
     */
    fun start() {
        scope.launch {
            RemoteConfigSyncTask().also { it.scope = this }.run()
        }
        scope.launch {
            ReportEventTask().also { it.scope = this }.run()
        }
    }
}
