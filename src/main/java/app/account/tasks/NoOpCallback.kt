/*
 * Shared (Boolean, Int) callback that discards both arguments, for callers that need no result.
 */
package app.account.tasks

internal object NoOpCallback : (Boolean, Int) -> Unit {
    override fun invoke(@Suppress("UNUSED_PARAMETER") isSuccess: Boolean, @Suppress("UNUSED_PARAMETER") resultCode: Int) {
    }
}
