package app.account.tasks

/** Coroutine body that does nothing. */
class NoopCoroutine {

    /**
     * Returns immediately without suspending; awaiting it has no effect.
     */
    suspend fun run() {
        // no-op
    }
}
