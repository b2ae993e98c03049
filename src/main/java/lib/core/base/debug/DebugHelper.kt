/*
 * Writes one debug-level line to the Android log under the DebugHelper tag, through a single
 * shared instance.
 */
package lib.core.base.debug

import android.util.Log

/** Debug-mode report written when a debug application terminates. */
class DebugHelper {
    companion object {
        @JvmStatic
        val instance = DebugHelper()
    }

    fun debugLog() {
        Log.d("DebugHelper", "application terminated in debug mode")
    }
}
