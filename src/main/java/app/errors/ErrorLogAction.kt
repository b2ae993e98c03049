/*
 * A shared error handler that prints each throwable's stack trace.
 */
package app.errors

object ErrorLogAction: (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        throwable.printStackTrace()
    }
}
