/*
 * Forwards a finished server-list request to ConnectRequestTask's callback, passing its list,
 * success flag, code and message unchanged.
 */
package app.account.tasks

import kotlinx.coroutines.CoroutineScope

class ListResultCoroutine(
    private val presenter: ConnectRequestTask,
    private val list: List<Any?>?,
    private val success: Boolean,
    private val code: Int,
    private val message: String?
) {

    lateinit var scope: CoroutineScope

    fun start() {
        presenter.callback(list, success, code, message)
    }
}
