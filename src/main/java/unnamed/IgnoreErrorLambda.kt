/*
 * Two shared error handlers that accept any Throwable and return null, discarding the error; the
 * two instances behave identically.
 */
package unnamed

class IgnoreErrorLambda private constructor(
    private val switchId: Int
) : ((Throwable) -> Unit?) {

    companion object {
        val IGNORE_ERROR_FIRST = IgnoreErrorLambda(0)
        val IGNORE_ERROR_SECOND = IgnoreErrorLambda(1)
    }

    override fun invoke(p1: Throwable): Unit? {
        when (switchId) {
            0, 1 -> return null
            else -> throw NullPointerException()
        }
    }
}
