/*
 * Unregisters everything on the shared IntentBroadcaster instance in one call and keeps no state
 * of its own.
 */
package lib.core.base.resource

import app.broadcast.IntentBroadcaster

/** Releases what the application base holds when the application terminates: the local bus. */
object ResourceReleaser {
    @JvmStatic
    fun release() {
        IntentBroadcaster.INSTANCE.unregisterAll()
    }
}
