/*
 * Tells ConnectRequestTask's callback that no servers came back, passing a null list, false and
 * the given code.
 */
package app.account.tasks

import kotlinx.coroutines.CoroutineScope

class EmptyServersCoroutine(private val presenter: ConnectRequestTask, private val code: Int) {

    lateinit var scope: CoroutineScope

    fun start() {
        presenter.callback(null, false, code, "empty servers")
    }
}
