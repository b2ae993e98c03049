package app.account.tasks

import app.net.masked.MaskedResponse

/** Coroutine holding a response; its body does nothing. */
class NotifyResultCoroutine(private val response: MaskedResponse) {

    /**
     * Returns immediately; the held response is never read.
     */
    suspend fun run() {
        // no-op
    }
}
