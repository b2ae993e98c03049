/*
 * Turns text into a Float, or null when it is missing or malformed.
 */
package app.account.tasks

/** Safe Float.parseFloat; null/empty -> null. */
object ParseFloatSafe {
    operator fun invoke(s: String?): Float? =
        if (s.isNullOrEmpty()) null else try { s.toFloat() } catch (e: Exception) { null }
}
