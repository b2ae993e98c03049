/*
 * Converts a number to Float, mapping 0 to 1.0f and keeping other values.
 */
package app.choose.listener

object ZeroAsOne : (Number) -> Float {
    override fun invoke(value: Number): Float {
        return nonZero(value.toFloat())
    }

    fun nonZero(value: Float): Float = if (value == 0.0f) 1.0f else value
}
