/*
 * Contract for suspendable background work that carries its own replaceable coroutine scope.
 */
package app.account.tasks

import kotlinx.coroutines.CoroutineScope

/** A background task run in its own coroutine scope. */
interface ITask {
    var scope: CoroutineScope

    suspend fun run()
}
