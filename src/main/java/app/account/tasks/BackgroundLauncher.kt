/*
 * Launches StartTasksCoroutine on GlobalScope, giving it its own coroutine scope before start.
 */
package app.account.tasks

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class BackgroundLauncher {
    fun launch() {
        GlobalScope.launch { StartTasksCoroutine().also { it.scope = this }.start() }
    }
}
