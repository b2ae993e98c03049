/*
 * Reports a failed request to ConnectRequestTask, passing a null list, false, the response's code
 * and the given error message.
 */
package app.account.tasks

import app.net.masked.MaskedResponse
import kotlinx.coroutines.CoroutineScope

class ReportResultCoroutine(
    private val presenter: ConnectRequestTask,
    private val result: MaskedResponse,
    private val errorMessage: String?
) {

    lateinit var scope: CoroutineScope

    fun start() {
        presenter.callback(null, false, result.code, errorMessage)
    }
}
