/*
 * Returns the substring of the text covered by the given inclusive index range.
 */
package unnamed

class SplitLambda(
    val kind: Int,
    val text: Any?
) : (IntRange) -> CharSequence {
    override fun invoke(range: IntRange): CharSequence = (text as CharSequence).substring(range)
}
