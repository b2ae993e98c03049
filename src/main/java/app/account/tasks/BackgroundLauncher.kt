package app.account.tasks

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class BackgroundLauncher {
    fun launch() {
        GlobalScope.launch(block = StartTasksCoroutine())
    }
}
