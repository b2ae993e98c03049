/*
 * Turns milliseconds into whole days, truncating any partial day.
 */
package analytics

internal object DayConverter : Function1<Number, Long> {
    override fun invoke(p1: Number): Long {
        return p1.toLong() / (1000L * 60L * 60L * 24L)
    }
}
