/*
 * Builds the local message bus and the crash handler in a fixed order. Every framework action and
 * every application action is first added to IntentBroadcaster's shared filter. A
 * MessageBroadcaster is then registered with that filter and installed as the broadcaster's
 * receiver. Only after that are the crash handler created and the core service started.
 */
package lib.core.base

import android.content.Intent
import android.content.IntentFilter
import app.broadcast.IntentBroadcaster
import app.broadcast.MessageBroadcaster
import app.broadcast.OnReceiveAltReference
import app.crash.CrashHandler
import com.gallarel.framework.DarkmagicApplication
import com.gallarel.framework.services.DarkmagicCoreService

/**
 * Starts the application base: the local message bus for the framework's actions and the
 * application's own, and the crash handler.
 */
object AppInitializer {
    /**
     * Each short name below is joined to this prefix to form the full action string the bus
     * matches; for example ACTION_EXIT becomes the prefix followed by ACTION_EXIT.
     */
    private const val PREFIX = "com.darkmagic.android.framework.message.event."

    @JvmField
    val frameworkActions = listOf("ACTION_EXIT", "ACTION_ACTIVITY_EXIT", "ACTION_LANGUAGE_CHANGED",
            "ACTION__SYSTEM_STATE_CHANGED", "ACTION_app_backstage").map { PREFIX + it }

    @JvmStatic
    fun init(app: DarkmagicApplication) {
        val filter: IntentFilter = IntentBroadcaster.filter
        // A null set of local actions counts as empty, so only the framework actions are added.
        for (action in frameworkActions + (app.getLocalActions() ?: emptySet())) {
            // The check keeps an action from being added twice, whether it is named twice here or
            // was added by an earlier call.
            if (!filter.hasAction(action)) filter.addAction(action)
        }
        // Holding IntentBroadcaster's class lock makes registering and installing the receiver one
        // step for any other code that locks the same class.
        synchronized(IntentBroadcaster::class.java) {
            val broadcaster = MessageBroadcaster(app)
            broadcaster.registerReceiver(OnReceiveAltReference(IntentBroadcaster.INSTANCE), filter)
            IntentBroadcaster.receiver = broadcaster
        }
        CrashHandler(app)
        // The core service hosts the framework's background parts until ACTION_EXIT stops it.
        try {
            app.startService(Intent(app, DarkmagicCoreService::class.java))
        } catch (e: IllegalStateException) {
            // not allowed while the app is in the background (API 26+)
        }
    }
}
