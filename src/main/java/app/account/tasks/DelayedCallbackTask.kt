/*
 * Waits the given delay inside a coroutine, then passes true to the callback unless it is null.
 */
package app.account.tasks

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class DelayedCallbackTask(private val delayMillis: Long, private val callback: ((Boolean) -> Unit)?) {
    lateinit var scope: CoroutineScope
    suspend fun run() {
        delay(delayMillis)
        callback?.invoke(true)
    }
}
