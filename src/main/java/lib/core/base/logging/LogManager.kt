/*
 * Keeps one shared set of keys. setLogOnMainThread replaces the whole set, releaseResource resets
 * it to null, and only this class can write it.
 */
package lib.core.base.logging

/** Holds the log keys that are not logged on the main thread. */
class LogManager {
    companion object {
        @JvmStatic
        val instance = LogManager()
    }

    var skipKeys: Set<String>? = null
        private set

    fun setLogOnMainThread(keys: Set<String>?) {
        skipKeys = keys
    }

    fun releaseResource() {
        skipKeys = null
    }
}
