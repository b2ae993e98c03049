package app.account.tasks

/** Safe Integer.parseInt; returns null on failure. */
object ParseIntSafe {
    operator fun invoke(s: String?): Int? {
        // For example, "42" gives 42; "4.2", " 42" or overflow give null.
        if (s.isNullOrEmpty()) return null
        return try { s.toInt() } catch (e: Exception) { null }
    }
}
