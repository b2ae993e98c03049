package app.account.tasks

import app.net.masked.MaskedResponse
import calbevex.free.unblock.proxy.vpn.connect.api.entity.ResultData
import calbevex.free.unblock.proxy.vpn.connect.api.entity.BaseResult

/**
 * Reports the outcome of a [RecoverAccountRequest] to its callback: success and
 * the server code when a result was parsed, otherwise failure and the
 * response's code.
 */
class ResultCallbackTask(
    private val request: RecoverAccountRequest,
    private val result: ResultData<BaseResult>?,
    private val response: MaskedResponse
) {

    /**
     * A parsed code of 0 counts as success, any other code as failure; if nothing was parsed, the
     * response's code is reported instead.
     */
    suspend fun run() {
        val cb = request.callback
        if (result != null) {
            cb(result.code == 0, result.code)
        } else {
            cb(false, response.code)
        }
    }
}
