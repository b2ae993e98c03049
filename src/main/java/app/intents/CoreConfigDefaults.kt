/*
 * Factory function handed to kotlin.lazy; each invoke makes a new AppPrefs.
 */
package app.intents

/**
 * Builds the one AppPrefs ("core_config") that AppPrefs.defaults holds.
 */
object CoreConfigDefaults : () -> AppPrefs {
    override fun invoke(): AppPrefs {
        return AppPrefs()
    }
}
